package com.fensanix.framework.di

import javax.inject.Qualifier

/**
 * The shared list of About screen items.
 */
@Qualifier
@MustBeDocumented
@Retention(AnnotationRetention.RUNTIME)
annotation class AboutItems
