package com.fensanix.framework.di

import javax.inject.Qualifier

/**
 * The navigation drawer items, by item id, built from the modules and the overlay.
 */
@Qualifier
@MustBeDocumented
@Retention(AnnotationRetention.RUNTIME)
annotation class NavItems
