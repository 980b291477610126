package com.fensanix.framework.di

import javax.inject.Scope

/**
 * One instance per feature component.
 */
@Scope
@MustBeDocumented
@Retention(AnnotationRetention.RUNTIME)
annotation class FeatureScope
