package com.fensanix.features.cards.di

import dagger.Module

/**
 * The cards screens take only classes with @Inject constructors, so this module adds no bindings.
 */
@Module
class CardsModule
