/*
 * Serves disruption alerts as LiveData, reading from the local database and fetching from the API
 * when the database reports stale data or a refresh is forced. All reads go through one shared
 * LiveData driven by a refresh flag: each posted flag restarts a block that may fetch, save into
 * the database and then emit the database contents. The single-alert, network and href views are
 * derived from that LiveData, so they update whenever it emits.
 */
package com.fensanix.features.disruptions.api.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.liveData
import androidx.lifecycle.switchMap

import com.fensanix.api.ApiResponse
import com.fensanix.api.SingleHal
import com.fensanix.features.disruptions.api.DisruptionAlert
import com.fensanix.features.disruptions.api.DisruptionsResponseEmbeds
import com.fensanix.features.disruptions.api.source.DisruptionsDataSource
import com.fensanix.features.lines.api.Line
import com.fensanix.moose.util.active
import com.fensanix.moose.util.filterHref
import com.fensanix.moose.util.filterNetwork

import javax.inject.Inject
import javax.inject.Named
import javax.inject.Singleton

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope

import org.joda.time.DateTime

/**
 * Repository that handles disruptions.
 *
 * @property databaseSource Local data source
 * @property apiSource API data source
 * @property dispatcher Coroutine dispatcher
 */
@Singleton
class DisruptionsRepository @Inject constructor(
        @Named("local") val databaseSource: DisruptionsDataSource,
        @Named("api") val apiSource: DisruptionsDataSource,
        private val dispatcher: CoroutineDispatcher = Dispatchers.IO
) {

    /**
     * Starts as true, so the first observer triggers an API fetch even when the database is fresh.
     */
    private val _refresh = MutableLiveData(true)

    @Volatile
    private var _isRefreshing = false

    /**
     * Each new refresh value replaces the previous block, so observers only see results of the
     * latest request.
     */
    private val _disruptions = _refresh.switchMap {
        liveData<ApiResponse<SingleHal<DisruptionsResponseEmbeds>>> {
            var isError = false
            // A false flag still fetches when the database reports stale data.
            if (databaseSource.isStale() || it) {
                if (!_isRefreshing) {
                    _isRefreshing = true
                    coroutineScope {
                        _isRefreshing = false
                        val response = apiSource.getDisruptions()
                        // On success nothing is emitted here; the saved data reaches observers
                        // through the database read below.
                        if (response is ApiResponse.Success) saveDisruptions(response.data.embeds as DisruptionsResponseEmbeds)
                        else {
                            isError = true
                            emit(response)
                        }
                    }
                }
            }
            // The API error has already been emitted, so cached data is not emitted after it
            if (isError) return@liveData
            emit(databaseSource.getDisruptions())
        }
    }

    /**
     * @return True if data is stale otherwise False
     */
    private fun isStale(age: Long): Boolean {
        return databaseSource.isStale()
    }


    /**
     * Yields Error when the latest response is not a Success or holds no alert with this id.
     */
    fun getDisruption(id: String): LiveData<ApiResponse<DisruptionAlert>> = Transformations.switchMap(getDisruptions()) { response ->
        MutableLiveData<ApiResponse<DisruptionAlert>>(
                if (response is ApiResponse.Success) response.data.embeds!!.alerts.firstOrNull { it.id == id }
                        ?.let { ApiResponse.Success(it) } ?: ApiResponse.Error()
                else ApiResponse.Error()
        )
    }

    fun getDisruptions(
            force: Boolean = false
    ): LiveData<ApiResponse<SingleHal<DisruptionsResponseEmbeds>>> {
        // Posting true restarts the shared block, so existing observers of the returned LiveData
        // also receive the fresh result.
        if (force) reload(true)
        return _disruptions
    }

    /**
     * The date is fixed when this is called, not re-read on each emission; a non-Success response
     * maps to an empty list.
     */
    fun getNetworkDisruptions(date: DateTime = DateTime.now()) =
            Transformations.map(_disruptions) { response ->
                if (response is ApiResponse.Success) response.data.embeds.let {
                    (((it as DisruptionsResponseEmbeds?)?.alerts ?: arrayListOf()).active(date)).filterNetwork()
                }
                else arrayListOf()
            }

    /**
     * Keeps alerts active at the given date, then narrows them by href and the linked lines.
     */
    fun getFilteredDisruptions(
            href: String,
            linkedLines: ArrayList<Line> = arrayListOf(),
            date: DateTime = DateTime.now()
    ) = Transformations.map(_disruptions) { response ->
        if (response is ApiResponse.Success) response.data.embeds.let {
            (((it as DisruptionsResponseEmbeds?)?.alerts ?: arrayListOf()).active(date)).filterHref(href, linkedLines)
        }
        else arrayListOf()
    }

    /**
     * Writes only to the local source; observers see it on the next database read.
     */
    suspend fun saveDisruptions(result: DisruptionsResponseEmbeds) {
        databaseSource.saveDisruptions(result)
    }

    fun reload(fromApi: Boolean = false) {
        // postValue works from any thread, but several posts before the main thread runs keep only
        // the last value.
        _refresh.postValue(fromApi)
    }
}
