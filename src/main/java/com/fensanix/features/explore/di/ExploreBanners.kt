package com.fensanix.features.explore.di

import javax.inject.Qualifier

/**
 * Marks the list of banners that ExploreModule builds for the explore map.
 */
@Qualifier
@MustBeDocumented
@Retention(AnnotationRetention.RUNTIME)
annotation class ExploreBanners
