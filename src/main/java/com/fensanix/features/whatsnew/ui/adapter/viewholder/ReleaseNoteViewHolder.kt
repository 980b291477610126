/*
 * Binds one release to a list row. It shows or hides the new badge and builds a version label. It
 * merges the release's six feature lists into one list sorted by order, then joins their non-empty
 * titles and descriptions into the title and notes text. When no feature has a title, it falls
 * back to the release title or a date-and-version line. Only the row flagged first shows the
 * rating prompt, and tapping it records a tracking event and opens the store listing.
 */
package com.fensanix.features.whatsnew.ui.adapter.viewholder

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.fensanix.R
import com.fensanix.features.whatsnew.api.PassengerRelease
import com.fensanix.features.whatsnew.api.ReleaseNote
import com.fensanix.framework.util.asVisibility
import com.fensanix.framework.util.asDateDisplay
import com.fensanix.framework.util.openGooglePlay
import com.fensanix.framework.util.tracking.Tracker

/**
 * Viewholder for [ReleaseNote]
 */
class ReleaseNoteViewHolder(
  itemView: View
) : RecyclerView.ViewHolder(itemView) {

  private val newIndicator: TextView = itemView.findViewById(R.id.release_title_new)
  private val title: TextView = itemView.findViewById(R.id.release_title)
  private val name: TextView = itemView.findViewById(R.id.release_name)
  private val notes: TextView = itemView.findViewById(R.id.release_notes)

  private val ratingContainer: LinearLayout = itemView.findViewById(R.id.rating_container)
  private val ratingTitle: TextView = itemView.findViewById(R.id.rating_prompt_title)
  private val ratingLink: TextView = itemView.findViewById(R.id.rating_prompt)

  fun populate(release: PassengerRelease, isNew: Boolean, first: Boolean, appName: String) {

    // If new release set new flag
    newIndicator.visibility = isNew.asVisibility()

    // Hidden up front so that a recycled row which showed a version earlier does not keep it when
    // this release lacks a version or a name.
    name.visibility = View.GONE

    // If version and name, set the name and the version on same line
    if (release.version != null && release.name != null) {
      // For example, version "4.2" with name "1" gives "4.2.1", while a blank name gives just
      // "4.2".
      val version = "${release.version}${if (release.name?.isNotBlank() == true) ".${release.name}" else ""}"

      name.text = version
      name.visibility = View.VISIBLE
    }

    // Get all of the release notes, order them and then populate the title and content of this item
    val sortedFeatures = ArrayList<ReleaseNote>().apply {
      addAll(release.features.moose ?: ArrayList())
      addAll(release.features.puffin ?: ArrayList())
      addAll(release.features.user ?: ArrayList())
      addAll(release.features.events ?: ArrayList())
      addAll(release.features.watch ?: ArrayList())
      addAll(release.features.additional ?: ArrayList())
      // The sort is stable, so features with equal order keep the group sequence in which they
      // were added above.
      sortBy { it.order }
    }

    val descriptions = StringBuilder()
    val titles = StringBuilder()

    sortedFeatures.forEach { feature ->

      feature.title?.let { title ->
        if (title.isNotEmpty()) {
          // A separator is added only after the first entry, so null or empty titles leave no
          // leading or doubled commas.
          if (titles.isNotEmpty()) titles.append(", ")
          titles.append(feature.title)
        }
      }

      feature.description?.let { description ->
        if (description.isNotEmpty()) {
          // Each description becomes a bullet paragraph, with a blank line between bullets.
          if (descriptions.isNotEmpty()) descriptions.append("\n\n")
          descriptions.append("\u2022 ").append(feature.description)
        }
      }
    }

    // If we don't have any titles then use the release as a backup
    if (titles.isEmpty()) {
      // For example, with no title, the fallback reads as the display date, then " - ", then the
      // version and name as built above.
      titles.append(release.title.takeIf { !it.isNullOrEmpty() } ?: "${release.date.asDateDisplay(itemView.context, false)} - ${release.version}${if (release.name?.isNotBlank() == true) ".${release.name}" else ""}")
    }

    title.text = titles.trim().toString()
    notes.text = descriptions.trim().toString()

    // This is set on every bind, so a recycled row that was first loses the prompt when it is
    // reused for a later release.
    ratingContainer.visibility = first.asVisibility()

    if (first) {
      ratingTitle.text = itemView.context.getString(R.string.enjoying_app_name, appName)

      ratingContainer.setOnClickListener {
        Tracker.tappedOpenAppStore(itemView.context)
        itemView.context.openGooglePlay()
      }
    }
  }
}
