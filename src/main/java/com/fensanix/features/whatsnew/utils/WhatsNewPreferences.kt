/*
 * Keeps the date of the last release the user has seen in a private preferences file, as a
 * yyyy-MM-dd string, and reads it back as a LocalDate.
 */
package com.fensanix.features.whatsnew.utils

import android.content.Context
import android.content.SharedPreferences

import androidx.core.content.edit

import com.fensanix.features.whatsnew.api.PassengerRelease

import javax.inject.Inject

import org.joda.time.LocalDate

class WhatsNewPreferences @Inject constructor(
  context: Context
) {

  /**
   * The file is opened lazily on first use rather than when the class is injected.
   */
  private val preferences: SharedPreferences by lazy {
    context.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE)
  }

  fun recordLastReleaseSeen(lastReleaseSeen: PassengerRelease) {
    preferences.edit {
      putString(LAST_RELEASE_SEEN, lastReleaseSeen.date.toString("yyyy-MM-dd"))
    }
  }

  fun lastReleaseSeen(): LocalDate {
    var lastReleaseString = preferences.getString(LAST_RELEASE_SEEN, "") ?: ""

    // When nothing is stored yet, today's date is saved and returned, so the first read fixes the
    // value that later calls see until a release is recorded or the file is cleared.
    if (lastReleaseString.isBlank()) {
      lastReleaseString = LocalDate.now().toString("yyyy-MM-dd")

      preferences.edit().putString(LAST_RELEASE_SEEN, lastReleaseString).apply()
    }

    return LocalDate.parse(lastReleaseString)
  }

  fun clear() {
    preferences.edit {
      clear()
    }
  }

  companion object {
    private const val LAST_RELEASE_SEEN = "LAST_RELEASE_SEEN"

    // file constant
    private const val PREFERENCES_FILE = "releases"
  }
}
