package com.fensanix.api.interceptors

/**
 * Marks a Retrofit service method whose request carries the user's access token when one exists
 * (AccessTokenInterceptor).
 */
@MustBeDocumented
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class OptionalAuth
