/*
 * Loads rewards from the field-injected service, delivers them on the main thread to retrieved,
 * and routes failures through ApiUtils.handleHttpError; the returned Disposable lets callers
 * cancel.
 */
package com.fensanix.features.rewards.api.helper

import com.fensanix.api.model.ErrorResponse
import com.fensanix.features.rewards.api.Reward
import com.fensanix.framework.util.ApiUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import javax.inject.Inject

class RewardsHelper @Inject constructor() {
    /**
     * Must be injected before getRewards runs, or the lateinit access throws.
     */
    @Inject
    lateinit var service: RewardsApiService

    fun getRewards(
        retrieved: (ArrayList<Reward>) -> Unit = {},
        retrieveError: ((ErrorResponse, Int) -> Unit)? = null,
        networkError: (() -> Unit)? = null
    ): Disposable {
        return service.getRewards()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ retrieved(it) }, ApiUtils.handleHttpError(retrieveError, networkError))
    }
}
