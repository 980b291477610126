/*
 * Holds a pinned line journey: its links, title, expiry time, ordered stop visits and the href of
 * the pinned stop, and it can travel through an Android Parcel. The constructor sets
 * originalStopVisit to the first visit whose stopHref equals href. If the list has no such visit,
 * construction throws NoSuchElementException. writeToParcel and the nested Creator must keep the
 * same field order.
 */
package com.fensanix.features.linejourney.api

import android.os.Parcel
import android.os.Parcelable
import com.fensanix.api.model.Colours
import org.joda.time.DateTime

/**
 * Data describing a line journey we are tracking
 */
class PinnedLineJourney(
    val journeyLink: String,
    val shapesLink: String? = null,
    val vehiclesLink: String? = null,
    val lineTitle: String, @Suppress("unused") val expiryDateTime: DateTime,
    val stopVisits: ArrayList<PinnedLineStopVisit> = ArrayList(), val href: String,
    var colours: Colours? = null) : Parcelable {
  /**
   * The stop visit for the stop that was pinned.
   */
  val originalStopVisit: PinnedLineStopVisit = stopVisits.first { visit -> visit.stopHref == href }

  override fun describeContents() = 0

  /**
   * Stop visits are written as a count followed by each visit inline. originalStopVisit is not
   * written; it is recomputed from href when the journey is read back.
   */
  override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
    writeString(journeyLink)
    writeString(shapesLink)
    writeString(vehiclesLink)
    writeString(lineTitle)
    writeSerializable(expiryDateTime)
    writeInt(stopVisits.size)
    for (visit in stopVisits) {
      visit.writeToParcel(this, 0)
    }
    writeString(href)
    writeParcelable(colours, flags)
  }

  class Creator : Parcelable.Creator<PinnedLineJourney> {
    override fun createFromParcel(source: Parcel): PinnedLineJourney {
      val journeyLink = source.readString()!!
      val shapesLink = source.readString()
      val vehiclesLink = source.readString()
      val lineTitle = source.readString()!!
      val expiryDateTime = source.readSerializable() as DateTime
      val size = source.readInt()
      val stopVisits = ArrayList<PinnedLineStopVisit>(size)
      // Rebuilds exactly size visits with the visit class's own creator, in the order they were
      // written.
      repeat(size) { stopVisits.add(PinnedLineStopVisit.CREATOR.createFromParcel(source)) }
      val href = source.readString()!!
      val colours = source.readParcelable<Colours>(PinnedLineJourney::class.java.classLoader)
      return PinnedLineJourney(journeyLink, shapesLink, vehiclesLink, lineTitle, expiryDateTime,
          stopVisits, href, colours)
    }

    override fun newArray(size: Int): Array<PinnedLineJourney?> = arrayOfNulls(size)
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<PinnedLineJourney> = Creator()
  }
}
