/*
 * Fetches top-up offers from the API, keeps only the supported ones, stores them in the tickets
 * database and returns them grouped in a Topups holder. getTopups takes one of two request paths.
 * The general bundles endpoint is used when the user is logged out or a link is being followed.
 * The user top-ups endpoint is used otherwise, and may lead to a second request for favourites.
 * Both paths end by saving topups and favourites together, while an error response skips the save
 * and is returned as is.
 */
package com.fensanix.features.tickets.api.repository

import com.fensanix.api.ApiResponse
import com.fensanix.api.Operator
import com.fensanix.api.repository.UserRepository
import com.fensanix.features.coverage.api.Coverage
import com.fensanix.features.tickets.api.Topup
import com.fensanix.features.tickets.api.TopupCategory
import com.fensanix.features.tickets.api.TopupsApiEmbeds
import com.fensanix.features.tickets.api.TopupsApiLinks
import com.fensanix.features.tickets.api.helpers.TopupsApiService
import com.fensanix.puffin.util.TicketsDatabase
import com.fensanix.puffin.util.VerificationUtils

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class TopupsRepository @Inject constructor(
    private val userRepository: UserRepository,
    private val ticketsDatabase: TicketsDatabase,
    private val apiService: TopupsApiService,
) {

    /**
     * Result holder whose lists start empty and whose nullable fields stay null when the response
     * lacks the matching part, so callers must handle both.
     */
    class Topups(
        val favourites: ArrayList<Topup> = ArrayList(),
        val topups: ArrayList<Topup> = ArrayList(),
        val categories: ArrayList<TopupCategory> = ArrayList(),
        var details: TopupCategory? = null,
        var operator: Operator? = null,
        var coverage: Coverage? = null,
    )

    /**
     * A logged-in user with href null takes the user path, while any non-null href takes the
     * bundles path even when the user is logged in.
     */
    suspend fun getTopups(href: String? = null): ApiResponse<Topups> {
        val data = Topups()

        if (!userRepository.isLoggedIn || href != null) { //bundles request
            val response = if (href == null) apiService.getTopups2() else apiService.getTopups2(href)

            when (response) {
                is ApiResponse.Success -> {
                    // Only the first, unlinked bundles request clears stored data; following a
                    // link leaves the stored data in place before the later save.
                    if (href == null) ticketsDatabase.clearDatabase()

                    val topupsApiResponse = response.data

                    // Details are built only when a title exists, and a missing href or
                    // description becomes an empty string.
                    topupsApiResponse.title?.let {
                        data.details = TopupCategory(
                            topupsApiResponse.href ?: "",
                            topupsApiResponse.title ?: "",
                            topupsApiResponse.description ?: ""
                        )
                    }
                    topupsApiResponse.embeds?.operator?.let { data.operator = it }
                    topupsApiResponse.embeds?.coverage?.let { data.coverage = it }
                    topupsApiResponse.embeds?.topups?.let {
                        // Only entries accepted by getSupportedTopups are kept, so data.topups can
                        // be shorter than the list in the response.
                        data.topups.addAll(VerificationUtils.getSupportedTopups(it))
                    }
                    topupsApiResponse.links?.categories?.let { data.categories.addAll(it) }
                }
                is ApiResponse.Error -> {
                    return response
                }
            }
        }
        else { //user top-ups
            val userTopupsResponse = apiService.getUserTopups2()
            when (userTopupsResponse) {
                is ApiResponse.Success -> {
                    (userTopupsResponse.data.embeds as TopupsApiEmbeds?)?.topups?.let { data.topups.addAll(VerificationUtils.getSupportedTopups(it)) }
                    (userTopupsResponse.data.embeds as TopupsApiEmbeds?)?.operator?.let { data.operator = it }
                    (userTopupsResponse.data.links as TopupsApiLinks?)?.categories?.let {
                        data.categories.addAll(it)
                    }
                    (userTopupsResponse.data.links as TopupsApiLinks?)?.favourites?.href?.let { favouritesHref ->
                        val userTopupsFavouritesResponse = apiService.getUserTopups2(favouritesHref)
                        // A failed favourites request is ignored and leaves favourites empty,
                        // while the main top-ups are still returned.
                        if (userTopupsFavouritesResponse is ApiResponse.Success) {
                            (userTopupsFavouritesResponse.data.embeds as TopupsApiEmbeds?)?.topups?.let { data.favourites.addAll(VerificationUtils.getSupportedTopups(it)) }
                        }
                    }
                }
                is ApiResponse.Error -> {
                    return userTopupsResponse
                }
            }
        }

        /**
         * Favourites follow topups in the saved list, so 3 top-ups and 2 favourites save 5
         * entries.
         */
        val list = data.topups + data.favourites
        ticketsDatabase.saveTopups(list)
        return ApiResponse.Success(data)
    }

    suspend fun getCoverageArea(href: String) = apiService.getCoverageArea(href)
}
