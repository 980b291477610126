package com.fensanix.framework.di

import javax.inject.Qualifier

/**
 * Navigation items, by item id, that replace or add to the modules' own items.
 */
@Qualifier
@MustBeDocumented
@Retention(AnnotationRetention.RUNTIME)
annotation class NavOverlay
