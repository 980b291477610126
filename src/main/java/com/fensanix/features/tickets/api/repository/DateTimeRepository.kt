/*
 * Compares the device clock and timezone with the server. A plain request to the API base URL
 * supplies the Date header, and checkDateTime parses it and compares it with the local time. Each
 * check emits exactly one Ok or Invalid into a StateFlow, which starts at null. A network failure,
 * a missing header or a parse error is reported as Ok, so only a confirmed mismatch gives Invalid.
 */
package com.fensanix.features.tickets.api.repository

import android.util.Log

import com.fensanix.framework.di.FeatureScope
import com.fensanix.framework.di.FrameworkConstants

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

import javax.inject.Inject

import kotlin.math.abs

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.Minutes

@FeatureScope
class DateTimeRepository @Inject constructor() {
    /**
     * In Invalid, expected is the server time and current is the client time.
     */
    sealed class ClientState {
        class Invalid(val timezoneExpected: Boolean, val expected: DateTime, val current: DateTime) : ClientState()
        object Ok: ClientState()
    }

    /**
     * Each check's work runs as a child of this Job, not of the caller scope's Job.
     */
    private val job = Job()

    private val _clientTimeState = MutableStateFlow<ClientState?>(null)
    val clientTimeState: Flow<ClientState?> = _clientTimeState

    fun checkDateTime(coroutineScope: CoroutineScope) {
        coroutineScope.launch {
            withContext(job) {
                val serverDate = getServerTimeAsync().await()
                if(serverDate == null) {
                    _clientTimeState.emit(ClientState.Ok)
                    return@withContext
                }

                val parsedDateTime =try {
                    // Locale.ENGLISH keeps the day and month names of the HTTP Date format
                    // parseable on devices set to other languages.
                    val inputFormater = SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.ENGLISH)
                    DateTime(inputFormater.parse(serverDate).time)
                } catch (e: Exception) {
                    Log.w("DateTimeCheckUtil", "parse error", e)
                    FrameworkConstants.defaultTracker?.logException(e)
                    // This emits Ok and yields null, which skips the comparison below.
                    _clientTimeState.emit(ClientState.Ok)
                    null
                }

                if(parsedDateTime != null) {
                    val currentDate = DateTime()

                    // minutesBetween truncates to whole minutes, so drift up to 59 seconds passes.
                    // For example, a client 90 seconds off gives 1, and the check fails.
                    val diff = Minutes.minutesBetween(currentDate, parsedDateTime)
                    val timeDiff = abs(diff.minutes)

                    // The client is valid only within a minute of the server and in the Europe/London timezone.
                    val serverDateTimeZone = DateTimeZone.forID("Europe/London").id
                    // Zone IDs are compared as strings, so a zone with the same offset but another
                    // ID still fails.
                    val clientDateTimeZone = TimeZone.getDefault().id
                    val isTimeZoneOk = serverDateTimeZone == clientDateTimeZone

                    if (timeDiff < 1 && isTimeZoneOk) {
                        _clientTimeState.emit(ClientState.Ok)
                    } else {
                        // A true timezoneExpected here means only the clock drifted.
                        _clientTimeState.emit(ClientState.Invalid(isTimeZoneOk, parsedDateTime, currentDate))
                    }
                }
            }
        }
    }

    /**
     * withContext waits for its async child, so the returned Deferred is already complete when
     * checkDateTime awaits it.
     */
    private suspend fun getServerTimeAsync(): Deferred<String?>  = withContext(Dispatchers.IO) {
        async {
            val client = OkHttpClient()
            val request = Request.Builder().url(FrameworkConstants.apiUrl).build()
            val response: Response? = try {
                client.newCall(request).execute()
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }

            // A failed response or a missing header gives an empty string, which becomes null
            // below.
            val responseDate = if(response?.isSuccessful == true) response.headers()["Date"] ?: "" else ""
            response?.close()
            responseDate.ifEmpty { null }
        }
    }
}
