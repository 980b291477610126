package com.fensanix.api.interceptors

/**
 * Marks a Retrofit service method whose request carries this device's id (DeviceInterceptor).
 */
@MustBeDocumented
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class DeviceId
