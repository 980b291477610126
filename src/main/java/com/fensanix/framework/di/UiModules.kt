package com.fensanix.framework.di

import javax.inject.Qualifier

/**
 * The shared list of the app's UiModules.
 */
@Qualifier
@MustBeDocumented
@Retention(AnnotationRetention.RUNTIME)
annotation class UiModules
