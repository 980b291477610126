/*
 * Drives a ticketing screen through separate LiveData streams for the main content, a device-time
 * warning, a heartbeat banner and login status. load fetches the user's tickets when logged in and
 * falls back to topups when it ends up with none, while redeemCode, loadTopups and
 * loadCoverageCategories each overwrite the same _state with their own result. A successful ticket
 * fetch records the refresh date that refreshHeartbeatStatus reads, and registerHeartbeat re-runs
 * that check every minute. All work is launched in viewModelScope, so it is cancelled when the
 * ViewModel is cleared.
 */
package com.fensanix.features.tickets.ui.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope

import com.fensanix.api.ApiResponse
import com.fensanix.api.Operator
import com.fensanix.api.repository.UserRepository
import com.fensanix.features.coverage.api.Coverage
import com.fensanix.features.tickets.api.Topup
import com.fensanix.features.tickets.api.TopupCategory
import com.fensanix.features.tickets.api.UserTicket
import com.fensanix.features.tickets.api.repository.DateTimeRepository
import com.fensanix.features.tickets.api.repository.TopupsRepository
import com.fensanix.features.tickets.api.repository.UserTicketsRepository
import com.fensanix.features.vouchers.api.Voucher
import com.fensanix.framework.di.FeatureScope
import com.fensanix.framework.di.ViewModelAssistedFactory
import com.fensanix.puffin.util.HeartbeatPreferences

import javax.inject.Inject

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch

import org.joda.time.DateTime

class TicketingViewModel(
    private val userRepository: UserRepository,
    private val ticketsRepository: UserTicketsRepository,
    private val topupsRepository: TopupsRepository,
    private val heartbeatPreferences: HeartbeatPreferences,
    private val dateTimeRepository: DateTimeRepository,
    private val savedState: SavedStateHandle
) : ViewModel() {

    /**
     * Keeps the running minute loop so registerHeartbeat can cancel it first, leaving at most one
     * loop alive.
     */
    private var heartbeatRoutine: Job? = null

    /**
     * null means the device clock was last reported Ok; otherwise it holds WrongDeviceTime.
     */
    private val _dateState = MutableLiveData<ViewState?>(null)
    val dateState: LiveData<ViewState?> = _dateState

    private val _heartbeatState = MutableLiveData<HeartbeatState?>(null)
    val heartbeatState: LiveData<HeartbeatState?> = _heartbeatState

    /**
     * Shared by every loader and by redeemCode, so whichever call finishes last decides what the
     * screen shows.
     */
    private val _state = MutableLiveData<ViewState?>(null)
    val state: LiveData<ViewState?> = _state

    /**
     * distinctUntilChanged compares user values before mapping, so switching from one user to
     * another still emits true a second time.
     */
    val userLoggedIn: LiveData<Boolean> = userRepository.user.asLiveData().distinctUntilChanged().map {
        it != null
    }

    fun init() {
        viewModelScope.launch {
            load(true)
        }
    }

    /**
     * Only reloads while tickets are shown, and passes false for force where init passes true.
     */
    fun refreshFromDb() {
        if (_state.value is ViewState.UserTickets) {
            viewModelScope.launch {
                load(false)
            }
        }
    }

    fun registerHeartbeat() {
        heartbeatRoutine?.cancel()
        heartbeatRoutine = viewModelScope.launch {
            // Refresh the heartbeat status once a minute
            repeat(Int.MAX_VALUE) {
                refreshHeartbeatStatus()
                // The delay follows each check, so the first check runs at once; the repeat count
                // is large enough that the loop in effect runs until cancelled.
                delay(60000)
            }
        }
    }

    fun checkDeviceTime() {
        viewModelScope.launch {
            dateTimeRepository.checkDateTime(this)

            // collect suspends for as long as the flow stays active, so each call starts another
            // collector; states other than Ok and Invalid leave _dateState unchanged.
            dateTimeRepository.clientTimeState.distinctUntilChanged().collect {
                when (it) {
                    is DateTimeRepository.ClientState.Ok -> {
                        _dateState.postValue(null)
                    }

                    is DateTimeRepository.ClientState.Invalid -> {
                        _dateState.postValue(ViewState.WrongDeviceTime())
                    }
                    else -> {}
                }
            }
        }
    }

    /**
     * No recorded refresh date gives Hidden. A blocked state clears the stored tickets on every
     * check, once a minute, until load succeeds again. Otherwise warnUser decides between Warning
     * and Beat, both carrying the last refresh date.
     */
    private fun refreshHeartbeatStatus() {
        val lastRefresh = heartbeatPreferences.getLastRefreshDate() ?: return run {
            _heartbeatState.postValue(HeartbeatState.Hidden)
        }

        val blocked = heartbeatPreferences.disableTravel() || heartbeatPreferences.timeTravel()

        if (blocked) {
            // load resets this flag to false after each successful fetch.
            if (!heartbeatPreferences.wasDatabaseCleared()) {
                heartbeatPreferences.setDatabaseCleared(true)
            }

            ticketsRepository.clear()

            _heartbeatState.postValue(HeartbeatState.Disabled)
        } else if (heartbeatPreferences.warnUser()) {
            _heartbeatState.postValue(HeartbeatState.Warning(lastRefresh))
        } else {
            _heartbeatState.postValue(HeartbeatState.Beat(lastRefresh))
        }
    }

    fun redeemCode(code: String) {
        viewModelScope.launch {
            if (!userRepository.isLoggedIn) {
                // The entered code is kept inside a ClientError for the login prompt.
                _state.value = ViewState.LoginRequired(ApiResponse.ClientError(code))
                return@launch
            }

            _state.value = ViewState.Posting

            val result = ticketsRepository.redeemCode(code)

            // A result that is neither Success nor Error leaves the state at Posting.
            if (result is ApiResponse.Success) {
                _state.value = ViewState.VoucherRedeem(result.data)
            } else if (result is ApiResponse.Error) {
                _state.value = ViewState.ApiError(result)
            }
        }
    }

    /**
     * Loading is shown only when no tickets or topups are on screen, so reloads keep the old
     * content visible. An error stops here without trying topups. With three tickets the result is
     * UserTickets; with zero, or when logged out, loadTopups runs instead.
     */
    suspend fun load(force: Boolean) {
        if (!isContentLoaded) {
            _state.value = ViewState.Loading
        }

        val tickets = mutableListOf<UserTicket>()

        if (userRepository.isLoggedIn) {
            val view = ticketsRepository.getTickets(force)

            if (view is ApiResponse.Success) {
                // The refresh date is recorded and the cleared flag reset before the heartbeat is
                // recomputed, so the banner reflects this fetch.
                heartbeatPreferences.recordRefreshDate(DateTime())
                heartbeatPreferences.setDatabaseCleared(false)

                refreshHeartbeatStatus()

                tickets.addAll(view.data)
            } else if (view is ApiResponse.Error) {
                _state.value = ViewState.ApiError(view)
                return
            }
        }

        if (tickets.isEmpty()) {
            loadTopups()
        } else {
            _state.value = ViewState.UserTickets(tickets)
        }
    }

    /**
     * href goes straight to getTopups; every list and optional field of the response is copied
     * into Topups.
     */
    suspend fun loadTopups(href: String? = null) {
        if (!isContentLoaded) {
            _state.value = ViewState.Loading
        }

        val view = topupsRepository.getTopups(href)

        if (view is ApiResponse.Success) {
            _state.value = ViewState.Topups(view.data.favourites, view.data.topups, view.data.categories, view.data.details, view.data.coverage)
        } else if (view is ApiResponse.Error) {
            _state.value = ViewState.ApiError(view)
        }
    }

    /**
     * Calls the same getTopups as loadTopups but keeps only the operator and categories; Loading
     * is skipped only when coverages are already shown.
     */
    suspend fun loadCoverageCategories(href: String? = null) {
        if (_state.value !is ViewState.Coverages) {
            _state.value = ViewState.Loading
        }

        val view = topupsRepository.getTopups(href)

        if (view is ApiResponse.Success) {
            val categories = view.data.categories

            _state.value = ViewState.Coverages(view.data.operator, categories)
        } else if (view is ApiResponse.Error) {
            _state.value = ViewState.ApiError(view)
        }
    }

    /**
     * Coverages is not counted here, so loadTopups and load show Loading when leaving a coverage
     * view.
     */
    private val isContentLoaded: Boolean
        get() = _state.value is ViewState.UserTickets || _state.value is ViewState.Topups

    @FeatureScope
    class Factory @Inject constructor(
        private val userRepository: UserRepository,
        private val ticketsRepository: UserTicketsRepository,
        private val topupsRepository: TopupsRepository,
        private val heartbeatPreferences: HeartbeatPreferences,
        private val dateTimeRepository: DateTimeRepository
    ) : ViewModelAssistedFactory<TicketingViewModel> {

        override fun create(handle: SavedStateHandle): TicketingViewModel {
            // The handle becomes savedState.
            return TicketingViewModel(userRepository, ticketsRepository, topupsRepository, heartbeatPreferences, dateTimeRepository, handle)
        }
    }

    sealed class HeartbeatState {
        object Hidden : HeartbeatState()
        object Disabled : HeartbeatState()
        class Warning(val lastRefreshed: DateTime) : HeartbeatState()
        class Beat(val lastRefreshed: DateTime) : HeartbeatState()
    }

    sealed class ViewState {
        object Loading : ViewState()
        object Posting : ViewState()
        class LoginRequired(val error: ApiResponse<Any>) : ViewState()
        class UserTickets(val tickets: List<UserTicket>) : ViewState()
        class Coverages(val operator: Operator? = null, val coverages: List<TopupCategory>) : ViewState()
        class Topups(val favourites: List<Topup>, val topups: List<Topup>, val categories: List<TopupCategory>, val details: TopupCategory? = null, val coverage: Coverage? = null) : ViewState()
        class VoucherRedeem(val voucher: Voucher) : ViewState()
        class ApiError(val error: ApiResponse.Error) : ViewState()

        /**
         * Each instance carries its creation time in nonce by default.
         */
        class WrongDeviceTime(val nonce: Long = System.currentTimeMillis()) : ViewState()
    }
}
