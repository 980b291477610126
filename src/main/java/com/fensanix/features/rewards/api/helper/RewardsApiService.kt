package com.fensanix.features.rewards.api.helper

import com.fensanix.features.rewards.api.Reward
import io.reactivex.Observable
import retrofit2.http.GET

/**
 * Retrofit client for the Rewards endpoint
 */
interface RewardsApiService {

    /**
     * Returns a list of rewards
     */
    @GET("/content/offers")
    fun getRewards(): Observable<ArrayList<Reward>>

}
