package com.fensanix.features.journeyplanner.di

import dagger.Module

/**
 * The journey planner's screens take everything they need from the MooseComponent's bindings, so
 * this module adds none of its own.
 */
@Module
class JourneyPlannerModule
