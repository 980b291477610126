package com.fensanix.framework.di

import javax.inject.Qualifier

/**
 * The shared list of the app's launcher shortcuts.
 */
@Qualifier
@MustBeDocumented
@Retention(AnnotationRetention.RUNTIME)
annotation class AppShortcut
