package com.fensanix.api.interceptors

/**
 * Marks a Retrofit service method whose request must carry the user's access token:
 * AccessTokenInterceptor adds it, or answers a local 401 when no user is logged in.
 */
@MustBeDocumented
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class RequiresAuth
