/*
 * Declares a Retrofit GET that emits the remote Config as an RxJava Observable.
 */
package com.fensanix.config.api.helper

import com.fensanix.config.api.Config

import io.reactivex.Observable

import retrofit2.http.GET

interface ConfigApiService {
    @GET("/config/android/app")
    fun getLatestConfig(): Observable<Config>
}
