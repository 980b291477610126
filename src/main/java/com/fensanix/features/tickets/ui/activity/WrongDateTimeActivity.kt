/*
 * Warns that the device clock or timezone looks wrong and links to the system date settings. Each
 * onResume asks DateTimeRepository to recheck within lifecycleScope. bindVm observes the
 * repository's clientTimeState as LiveData: an Ok state closes the screen, while an Invalid state
 * fills in two detail lines. Both lines start hidden in bindUi and appear only when the Invalid
 * state has something to report.
 */
package com.fensanix.features.tickets.ui.activity

import android.content.Context
import android.content.Intent
import android.provider.Settings
import androidx.lifecycle.Observer
import androidx.lifecycle.asLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.lifecycleScope
import com.fensanix.features.tickets.api.repository.DateTimeRepository
import com.fensanix.features.tickets.api.repository.DateTimeRepository.ClientState
import com.fensanix.features.tickets.di.ticketsComponent
import com.fensanix.framework.ui.BaseActivity
import com.fensanix.framework.util.setVisible
import com.fensanix.framework.util.tracking.Tracker
import com.fensanix.puffin.R
import com.fensanix.puffin.di.puffinComponent
import kotlinx.android.synthetic.main.activity_wrong_date_time_more_info.*
import org.joda.time.DateTimeZone
import org.joda.time.LocalDate
import org.joda.time.format.DateTimeFormat
import java.util.TimeZone
import javax.inject.Inject

/**
 * Shows a warning about incorrect datetime and link to settings.
 */
class WrongDateTimeActivity : BaseActivity() {

    companion object {
        const val DATE_FORMAT = "dd/MM/yyyy"
        const val TIME_FORMAT = "HH:mm"
    }

    @Inject
    internal lateinit var dateTimeRepository: DateTimeRepository

    /**
     * Fills dateTimeRepository through the tickets component before the repository is used.
     */
    override val injector: (Context) -> Unit = {
        puffinComponent().ticketsComponent().inject(this)
    }

    override fun bindView(): Int {
        return R.layout.activity_wrong_date_time_more_info
    }

    override fun onResume() {
        super.onResume()
        // Rechecking on every resume lets a clock corrected in the settings screen produce an Ok
        // state when the user returns, which finishes this activity.
        dateTimeRepository.checkDateTime(lifecycleScope)

        Tracker.currentPage(this)
    }

    override fun bindUi() {
        displayUp = true

        wrong_date_time_settings_button.setOnClickListener {
            Tracker.tappedDateTimeSetting(this)
            startActivity(Intent(Settings.ACTION_DATE_SETTINGS))
        }

        wrong_date_time_more_info_details_time.setVisible(false)
        wrong_date_time_more_info_details_timezone.setVisible(false)
    }

    override fun bindVm() {
        // distinctUntilChanged drops a state equal to the previous one, so the views are not
        // rebound for an unchanged value.
        dateTimeRepository.clientTimeState.asLiveData().distinctUntilChanged().observe(this, Observer { ts ->
            if (ts is ClientState.Ok) {
                finish()
            } else if (ts is ClientState.Invalid) {
                // If the current and expected times fall on the same calendar date, only HH:mm is
                // printed. Otherwise the date is appended so that the two values can be told
                // apart.
                val format = if (LocalDate(ts.current).isEqual(LocalDate(ts.expected))) {
                    DateTimeFormat.forPattern(TIME_FORMAT)
                } else {
                    DateTimeFormat.forPattern("$TIME_FORMAT $DATE_FORMAT")
                }

                val clientTimezone = TimeZone.getDefault()
                // The device time is rendered in the device's own zone, while the expected time is
                // always rendered in Europe/London.
                val currentTime = ts.current.toDateTime(DateTimeZone.forID(clientTimezone.id))
                val expectedTime = ts.expected.toDateTime(DateTimeZone.forID("Europe/London"))

                val currentTimeString = format.print(currentTime)
                val expectedTimeString = format.print(expectedTime)
                // The comparison is made on the printed strings, so a gap under a minute shows
                // nothing: 10:15:05 and 10:15:50 both print "10:15".
                if (currentTimeString != expectedTimeString) {

                    wrong_date_time_more_info_details_time.text = getString(R.string.wrong_date_time_more_info_details_time, currentTimeString, expectedTimeString)
                    wrong_date_time_more_info_details_time.setVisible(true)
                } else {
                    wrong_date_time_more_info_details_time.setVisible(false)
                }

                // When the state reports an unexpected timezone, the line names the device zone
                // id.
                if (!ts.timezoneExpected) {
                    wrong_date_time_more_info_details_timezone.text = getString(R.string.wrong_date_time_more_info_details_timezone, clientTimezone.id)
                    wrong_date_time_more_info_details_timezone.setVisible(true)
                } else {
                    wrong_date_time_more_info_details_timezone.setVisible(false)
                }
            }
        })
    }

}
