/*
 * Loads one disruption alert for a detail screen, keyed by an id kept in SavedStateHandle under
 * "disruption_id" so that the id outlives process recreation. Assigning disruptionId stores the id
 * and posts it to refreshTrigger, whose switchMap swaps disruption over to the repository's
 * LiveData for that id.
 */
package com.fensanix.features.disruptions.ui.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.switchMap
import com.fensanix.api.ApiResponse
import com.fensanix.features.disruptions.api.DisruptionAlert
import com.fensanix.features.disruptions.api.repository.DisruptionsRepository
import com.fensanix.framework.di.ViewModelAssistedFactory
import javax.inject.Inject

class DisruptionDetailViewModel(
    private val disruptionsRepository: DisruptionsRepository,
    private val savedState: SavedStateHandle
) : ViewModel() {

    var disruptionId: String = savedState.get<String>("disruption_id") ?: ""
        set(value) {
            field = value
            savedState.set("disruption_id", value)
            // postValue may be called from any thread; the switchMap receives the new id on a
            // later main-thread pass, not synchronously.
            refreshTrigger.postValue(value)
        }

    private val refreshTrigger = MutableLiveData(disruptionId)

    private val _disruption = refreshTrigger.switchMap { disruptionId ->
        if (disruptionId.isNotBlank()) {
            disruptionsRepository.getDisruption(disruptionId)
        } else {
            // A blank id yields a LiveData that never emits, so observers get no response instead
            // of a request for an empty id.
            MutableLiveData()
        }
    }
    val disruption: LiveData<ApiResponse<DisruptionAlert>> = _disruption

    class Factory @Inject constructor(
        private val disruptionsRepository: DisruptionsRepository
    ) : ViewModelAssistedFactory<DisruptionDetailViewModel> {

        override fun create(handle: SavedStateHandle): DisruptionDetailViewModel {
            return DisruptionDetailViewModel(disruptionsRepository, handle)
        }
    }
}
