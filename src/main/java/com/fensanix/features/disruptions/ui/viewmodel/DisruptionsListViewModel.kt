/*
 * Serves the disruption list, optionally narrowed to alert ids passed in saved state under
 * "disruptions", and holds a selected date persisted under "date". Each reload sets reloadTrigger,
 * whose switchMap asks the repository again, and disruptions then filters successful results.
 * Construction starts a first load with forceRefresh true.
 */
package com.fensanix.features.disruptions.ui.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import com.fensanix.api.ApiResponse
import com.fensanix.api.SingleHal
import com.fensanix.api.asHal
import com.fensanix.features.disruptions.api.DisruptionAlert
import com.fensanix.features.disruptions.api.DisruptionsResponseEmbeds
import com.fensanix.features.disruptions.api.repository.DisruptionsRepository
import com.fensanix.framework.di.ViewModelAssistedFactory
import javax.inject.Inject
import org.joda.time.DateTime

class DisruptionsListViewModel(
    private val disruptionsRepository: DisruptionsRepository,
    private val savedState: SavedStateHandle
) : ViewModel() {

    private val reloadTrigger = MutableLiveData<Boolean>()
    private val _disruptions = reloadTrigger.switchMap {
        disruptionsRepository.getDisruptions(it)
    }
    val disruptions: LiveData<ApiResponse<SingleHal<out DisruptionsResponseEmbeds>>> = _disruptions.map { response ->
        if (response is ApiResponse.Success && _filteredIds.isNotEmpty()) {
            val newAlerts = arrayListOf<DisruptionAlert>()
            (response.data.embeds as? DisruptionsResponseEmbeds)?.alerts?.let {
                newAlerts.addAll(it.filter { alert ->
                    _filteredIds.contains(alert.id)
                })
            }
            ApiResponse.Success(DisruptionsResponseEmbeds(newAlerts).asHal())
        } else {
            response
        }
    }

    fun setSelectedDate(dateTime: DateTime) {
        // Writes into the LiveData taken from SavedStateHandle, so the date is saved as well as
        // observed.
        _selectedDate.value = dateTime
    }

    private val _selectedDate: MutableLiveData<DateTime>
    val selectedDate: LiveData<DateTime>
    private var _filteredIds: ArrayList<String>

    init {
        // DateTime.now() applies only when no date has been saved yet.
        _selectedDate = savedState.getLiveData("date", DateTime.now())
        selectedDate = _selectedDate
        // Read once at construction, so later changes to "disruptions" in saved state are not
        // picked up.
        _filteredIds = savedState.get("disruptions") ?: arrayListOf()
        reload(true)
    }

    fun reload(forceRefresh: Boolean = false) {
        // Assigning value re-emits even when it is unchanged, so every call requests data again;
        // this assignment must run on the main thread.
        reloadTrigger.value = forceRefresh
    }

    class Factory @Inject constructor(
        private val disruptionsRepository: DisruptionsRepository
    ) : ViewModelAssistedFactory<DisruptionsListViewModel> {

        override fun create(handle: SavedStateHandle): DisruptionsListViewModel {
            return DisruptionsListViewModel(disruptionsRepository, handle)
        }
    }
}
