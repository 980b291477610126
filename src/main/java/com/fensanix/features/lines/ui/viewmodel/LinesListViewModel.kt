/*
 * Drives the lines list screen by loading all lines and current disruptions from one shared reload
 * trigger, so every reload re-requests both. The lines endpoint and filter text live in the
 * SavedStateHandle, so they survive process recreation, and init restores the endpoint before the
 * first load. The favourites list is recomputed whenever the favourited links or the lines
 * response change.
 */
package com.fensanix.features.lines.ui.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.switchMap

import com.fensanix.api.ApiResponse
import com.fensanix.api.Hal
import com.fensanix.api.SingleHal
import com.fensanix.api.model.Link
import com.fensanix.features.disruptions.api.DisruptionsResponseEmbeds
import com.fensanix.features.disruptions.api.repository.DisruptionsRepository
import com.fensanix.features.favourites.helpers.FavouritesPreferences
import com.fensanix.features.lines.api.Line
import com.fensanix.features.lines.api.LinesApiEmbeds
import com.fensanix.features.lines.api.LinesApiLinks
import com.fensanix.features.lines.api.repository.LinesRepository
import com.fensanix.framework.di.ViewModelAssistedFactory
import com.fensanix.framework.util.combineAndCompute
import com.fensanix.framework.util.feedback.preference.FeedbackPromptPreferences
import com.fensanix.moose.util.toAbsLink

import javax.inject.Inject

class LinesListViewModel(
        private val remoteRepository: LinesRepository,
        private val disruptionsRepository: DisruptionsRepository,
        private val favouritePreferences: FavouritesPreferences,
        private val feedbackPreferences: FeedbackPromptPreferences,
        private val savedState: SavedStateHandle
) : ViewModel() {

    /**
     * Null means the default "/network/lines" path is requested; the value is mirrored into saved
     * state under "network_endpoint" by setNetworkEndpoint.
     */
    private var networkEndpoint: Link? = null
    val shouldShowFeedback = feedbackPreferences.showPrompt()

    /**
     * The Boolean carries no meaning; any assignment re-runs both switchMaps below, sending one
     * request to each repository.
     */
    private val reloadTrigger = MutableLiveData<Boolean>()

    private val _filterText = savedState.getLiveData<String>("filter")
    val filterText: LiveData<String> = _filterText

    /**
     * switchMap stops observing the previous repository LiveData on each trigger, so only the
     * latest response reaches observers.
     */
    val lines: LiveData<ApiResponse<Hal<LinesApiEmbeds, LinesApiLinks>>> = reloadTrigger.switchMap {
        networkEndpoint?.let { href ->
            remoteRepository.getLines(href.href)
        } ?: remoteRepository.getLines("/network/lines")
    }

    /**
     * Favourites are updated if one of two things change: the list of favourited Lines or
     * the full list of all Lines.
     */
    val favourites: LiveData<ArrayList<Line>> = favouritePreferences.favouritesObserver.combineAndCompute(lines) { links, lines ->
        if (lines is ApiResponse.Success) {
            // Keeps the embedded lines whose href, made absolute, appears among the favourited
            // links; missing embeds give an empty list.
            val linkList = links.lines
            lines.data.embeds?.lines?.filterTo(arrayListOf()) {
                linkList.contains(it.href.toAbsLink())
            } ?: arrayListOf()
        } else {
            // Loading or error responses yield an empty list, and distinctUntilChanged suppresses
            // repeated equal lists.
            arrayListOf()
        }
    }.distinctUntilChanged()

    val disruptions: LiveData<ApiResponse<SingleHal<DisruptionsResponseEmbeds>>> = reloadTrigger.switchMap {
        disruptionsRepository.getDisruptions()
    }

    /**
     * The endpoint must be restored before reload(), because reload's default argument reads
     * networkEndpoint and would otherwise persist null over the saved value.
     */
    init {
        setNetworkEndpoint(savedState.get("network_endpoint"))
        reload()
    }

    private fun setNetworkEndpoint(value: Link?) {
        networkEndpoint = value
        savedState["network_endpoint"] = value
    }

    /**
     * Calling reload() with no argument refetches the current endpoint, while reload(null) falls
     * back to the default "/network/lines" path.
     */
    fun reload(href: Link? = networkEndpoint) {
        setNetworkEndpoint(href)
        reloadTrigger.value = true
    }

    /**
     * Writing to the saved-state LiveData both persists the text under "filter" and notifies
     * filterText observers.
     */
    fun setFilterText(newText: String) {
        _filterText.value = newText
    }

    class Factory @Inject constructor(
            private val remoteRepository: LinesRepository,
            private val disruptionsRepository: DisruptionsRepository,
            private val favouritePreferences: FavouritesPreferences,
            private val feedbackPreferences: FeedbackPromptPreferences
    ) : ViewModelAssistedFactory<LinesListViewModel> {
        /**
         * Only the SavedStateHandle varies per instance; the other dependencies come from
         * injection.
         */
        override fun create(handle: SavedStateHandle): LinesListViewModel {
            return LinesListViewModel(remoteRepository, disruptionsRepository, favouritePreferences, feedbackPreferences, handle)
        }
    }
}
