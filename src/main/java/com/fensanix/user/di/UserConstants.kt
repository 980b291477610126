package com.fensanix.user.di

/**
 * The OAuth client credentials sent with login, register and password reset. Set by the
 * application from its config.
 */
object UserConstants {

    @JvmStatic
    var clientId: String? = null

    @JvmStatic
    var clientSecret: String? = null
}
