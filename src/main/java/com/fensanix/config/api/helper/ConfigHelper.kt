/*
 * Fetches the remote Config, moves delivery to the Android main thread, and stores it through
 * ConfigLoader only when its version is higher than the one held. networkApi must be injected, for
 * example by ConfigComponent.inject, before makeCall runs, or the lateinit access throws.
 */
package com.fensanix.config.api.helper

import android.content.Context

import com.fensanix.config.ConfigLoader

import io.reactivex.android.schedulers.AndroidSchedulers

import java.io.IOException

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class ConfigHelper @Inject constructor(val context: Context) {

    @Inject internal lateinit var networkApi: ConfigApiService

    fun makeCall(callback: () -> Unit) {
        networkApi.getLatestConfig()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ config ->
                if (ConfigLoader.instance.config.version < config.version) {
                    ConfigLoader.instance.save(context, config, true)

                    // Runs only after a strictly newer config is saved; an equal or older version
                    // never reaches the callback.
                    callback()
                }
            },
                { error ->
                    error.printStackTrace()
                    if (error is IOException) {
                    }
                })
    }
}
