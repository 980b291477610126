/*
 * Fetches terms versions through the API, caching successes in memory per href, and records
 * acceptance in TermsPreference before optionally posting it; acceptance state reads back from
 * those preferences.
 */
package com.fensanix.features.terms.api.helpers

import com.fensanix.api.ApiResponse
import com.fensanix.api.model.Link
import com.fensanix.features.terms.api.TermsVersion
import com.fensanix.features.terms.api.preference.TermsPreference
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class TermsRepository @Inject constructor(
    private val api: TermsApiService,
    private val prefs: TermsPreference
) {

    private var cached: HashMap<String, TermsVersion> = hashMapOf()

    suspend fun getTerms(href: String = "/policies/terms-and-conditions/current"): ApiResponse<TermsVersion> {
        cached[href]?.let { return ApiResponse.Success(it) }
        val result = api.getTerms(href)

        // Only successes are cached, so a failed fetch is retried on the next call.
        if (result is ApiResponse.Success) {
            cached[href] = result.data
        }

        return result
    }

    suspend fun record(version: String, acceptLink: Link? = null) {
        // Saved locally before the post, whose result is ignored.
        prefs.accept(version)

        acceptLink?.let {
            api.postTermsAcceptance(it.href)
        }
    }

    fun isAccepted(): Boolean {
        return prefs.accepted
    }

    fun lastAccepted(): String {
        return prefs.version
    }
}
