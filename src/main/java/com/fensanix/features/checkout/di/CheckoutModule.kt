package com.fensanix.features.checkout.di

import dagger.Module

/**
 * The checkout screens take only classes with @Inject constructors, so this module adds no
 * bindings.
 */
@Module
class CheckoutModule
