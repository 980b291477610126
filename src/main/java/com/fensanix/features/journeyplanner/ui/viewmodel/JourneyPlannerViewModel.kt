/*
 * Keeps the journey planner screen's state in one LiveData value. That value moves between a plan
 * being built, a searching marker, search results and an API error. A map tap goes through
 * lookupPoint, which reverse-geocodes the point into a pending result, and setResultPart then
 * moves that result into the origin or destination slot. setOrigin, setDestination and
 * setPlanConfig rebuild the plan directly. searchJourneys turns the plan's settings into a
 * departure or an arrival time, queries the repository, and resetSearch returns from results to
 * the plan they came from.
 */
package com.fensanix.features.journeyplanner.ui.viewmodel

import android.content.Context
import android.location.Address
import android.location.Geocoder
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.fensanix.api.ApiResponse
import com.fensanix.api.Hal
import com.fensanix.api.model.Link
import com.fensanix.features.journeyplanner.api.PlanResponseEmbeds
import com.fensanix.features.journeyplanner.api.PlanResponseLinks
import com.fensanix.features.journeyplanner.api.repository.JourneyRepository
import com.fensanix.features.journeyplanner.ui.view.JourneyPlannerDateSettingsDialog.Choice
import com.fensanix.features.journeyplanner.ui.view.JourneyPlannerDateSettingsDialog.Choice.ArriveBy
import com.fensanix.features.journeyplanner.ui.view.JourneyPlannerDateSettingsDialog.Choice.DepartAt
import com.fensanix.features.journeyplanner.ui.viewmodel.JourneyPlannerViewModel.JourneyPart.Destination
import com.fensanix.features.journeyplanner.ui.viewmodel.JourneyPlannerViewModel.JourneyPart.Origin
import com.fensanix.framework.di.FeatureScope
import com.fensanix.framework.di.ViewModelAssistedFactory
import com.fensanix.moose.R
import com.google.android.gms.maps.model.LatLng
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.joda.time.DateTime

class JourneyPlannerViewModel(
  private val applicationContext: Context,
  private val repository: JourneyRepository,
  private val savedState: SavedStateHandle
) : ViewModel() {
  /**
   * Builds the view model from the injected context and repository plus the SavedStateHandle
   * passed in for each instance.
   */
  @FeatureScope
  class Factory @Inject constructor(
    val applicationContext: Context,
    val repository: JourneyRepository
  ) : ViewModelAssistedFactory<JourneyPlannerViewModel> {
    override fun create(handle: SavedStateHandle): JourneyPlannerViewModel {
      return JourneyPlannerViewModel(applicationContext, repository, handle)
    }
  }

  enum class JourneyPart {
    Origin,
    Destination
  }

  class JourneyPoint(val location: LatLng, val label: String = "")
  class JourneySettings(
    val direction: Choice = Choice.DepartAt,
    val dateTime: DateTime = DateTime.now()
  )

  sealed class ViewState {
    /**
     * Keeps the plan it was searched from so that resetSearch can restore it, alongside the raw
     * response, its self link and the paging links.
     */
    data class JourneyResults(
      val plan: JourneyPlan,
      val response: Hal<PlanResponseEmbeds, PlanResponseLinks>,
      val link: Link,
      val next: Link? = null,
      val previous: Link? = null
    ) : ViewState()
    object Searching : ViewState()
    data class ApiError(val error: ApiResponse.Error) : ViewState()
    data class JourneyPlan(
      val origin: JourneyPoint? = null,
      val destination: JourneyPoint? = null,
      val result: JourneyPoint? = null,
      val settings: JourneySettings = JourneySettings()
    ) : ViewState()
  }

  /**
   * Starts as null, so setters that need an existing plan fall back to an empty JourneyPlan or do
   * nothing until one is built.
   */
  private val _state = MutableLiveData<ViewState?>(null)

  val state: LiveData<ViewState?> = _state

  fun resetSearch() {
    val currentState = _state.value

    if (currentState is ViewState.JourneyResults) {
      // Only a results state is reverted; Searching, ApiError or a plan are left untouched.
      _state.postValue(currentState.plan)
    }
  }

  fun searchJourneys() {
    val currentState = _state.value as? ViewState.JourneyPlan

    currentState?.let { plan ->
      val destination = plan.destination ?: plan.origin

      if (destination != null) {
        _state.postValue(ViewState.Searching)

        viewModelScope.launch {
          var date: DateTime? = null
          var arriveBy: DateTime? = null

          // Exactly one of the two times is sent: for example, ArriveBy at 18:00 passes date as
          // null and arriveBy as 18:00.
          when (plan.settings.direction) {
            ArriveBy -> arriveBy = plan.settings.dateTime
            DepartAt -> date = plan.settings.dateTime
          }

          val searchResult = repository.searchJourneys(
            plan.origin!!.location,
            plan.destination!!.location,
            date,
            arriveBy
          )

          when (searchResult) {
            is ApiResponse.Success -> {
              // Unchecked cast of the success payload to the plan response type.
              val data = searchResult.data as Hal<PlanResponseEmbeds, PlanResponseLinks>

              // The earlier link becomes "next" and the later link "previous"
              _state.postValue(
                ViewState.JourneyResults(
                  plan,
                  data,
                  data.links!!.self,
                  data.links?.earlier,
                  data.links?.later
              ))
            }
            is ApiResponse.Error -> _state.postValue(ViewState.ApiError(searchResult))
          }
        }
      }
    }
  }

  fun lookupPoint(latLng: LatLng) {
    viewModelScope.launch {
      withContext(Dispatchers.IO) {
        // The plan is read before Searching is posted, so the geocoded result is later copied onto
        // that earlier plan, keeping its origin, destination and settings.
        val currentState = _state.value as? ViewState.JourneyPlan ?: ViewState.JourneyPlan()

        _state.postValue(ViewState.Searching)

        val results = try {
          // Asks for at most one address, and any exception from the geocoder yields an empty list
          // instead of failing the coroutine.
          Geocoder(applicationContext).getFromLocation(latLng.latitude, latLng.longitude, 1)
        } catch (e: Exception) {
          arrayListOf<Address>()
        }

        val location = results.firstOrNull()
        // With no address, or an address without a street name, the label falls back to the string
        // resource.
        val name = location?.thoroughfare ?:
          applicationContext.getString(R.string.middle_of_nowhere)

        _state.postValue(
          currentState.copy(result =
            JourneyPoint(latLng, name)
          )
        )
      }
    }
  }

  /**
   * Does nothing unless a pending result exists, and moving the result into a slot clears it so it
   * is not applied twice.
   */
  fun setResultPart(part: JourneyPart) {
    val currentState = (_state.value as? ViewState.JourneyPlan) ?: ViewState.JourneyPlan()
    val result = currentState.result

    result?.let {
      val newState = when (part) {
        Destination -> currentState.copy(destination = result, result = null)
        Origin -> currentState.copy(origin = result, result = null)
        else -> throw IllegalArgumentException("Invalid journey part")
      }

      _state.postValue(newState)
    }
  }

  /**
   * Uses setValue, so it must be called on the main thread; the other point and settings are kept,
   * any pending result is dropped, and default settings are used when no plan exists.
   */
  fun setOrigin(latLng: LatLng, title: String) {
    val currentDestination = (_state.value as? ViewState.JourneyPlan)?.destination
    val currentSettings =
      (_state.value as? ViewState.JourneyPlan)?.settings ?: ViewState.JourneyPlan().settings
    _state.value = ViewState.JourneyPlan(JourneyPoint(latLng, title), currentDestination, null, currentSettings)
  }

  /**
   * Mirrors setOrigin: keeps the origin and settings, drops the pending result and assigns
   * synchronously.
   */
  fun setDestination(latLng: LatLng, title: String) {
    val currentOrigin = (_state.value as? ViewState.JourneyPlan)?.origin
    val currentSettings =
      (_state.value as? ViewState.JourneyPlan)?.settings ?: ViewState.JourneyPlan().settings
    _state.value = ViewState.JourneyPlan(currentOrigin, JourneyPoint(latLng, title), null, currentSettings)
  }

  fun setPlanConfig(choice: Choice, dateTime: DateTime = DateTime.now()) {
    val currentDestination = (_state.value as? ViewState.JourneyPlan)?.destination
    val currentOrigin = (_state.value as? ViewState.JourneyPlan)?.origin
    // Past times are clamped to now, so a time one hour ago is stored as the current time; a
    // future time is kept as given.
    val newDate = if (dateTime.isBeforeNow) { DateTime.now() } else { dateTime }
    val newSettings = JourneySettings(choice, newDate)
    _state.postValue(ViewState.JourneyPlan(currentOrigin, currentDestination, null, newSettings))
  }

  /**
   * Runs when the plan has at least one point; if only the origin is set, it becomes the
   * destination and the origin becomes null.
   */
  fun swapLocations() {
    val currentPlan = (_state.value as? ViewState.JourneyPlan)
    val locationToSwap = currentPlan?.destination ?: currentPlan?.origin

    locationToSwap?.let {
      _state.postValue(currentPlan!!.copy(origin = currentPlan.destination, destination = currentPlan.origin))
    }
  }
}
