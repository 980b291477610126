/*
 * Declares the Retrofit GET call that returns the Android app release data as an RxJava
 * Observable.
 */
package com.fensanix.features.whatsnew.api.helper

import com.fensanix.features.whatsnew.api.PassengerRelease

import io.reactivex.Observable

import retrofit2.http.GET

interface ReleaseApiService {

    @GET("/releases/android/app")
    fun getReleaseNotes(): Observable<ArrayList<PassengerRelease>>
}
