package com.fensanix.features.login.api.helper

/**
 * The password recovery service of the login feature. Recovery requests are made through
 * [LoginApiService.postRecoverPasswordRequest]; nothing calls this one.
 */
interface RecoveryApiService
