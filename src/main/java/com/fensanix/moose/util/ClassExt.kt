package com.fensanix.moose.util

import com.fensanix.api.model.Link
import com.fensanix.features.disruptions.api.DisruptionAlert
import com.fensanix.features.lines.api.Line
import com.fensanix.framework.di.FrameworkConstants
import com.fensanix.framework.util.asDateTime
import org.joda.time.DateTime

/**
 * Return active alert list
 */
fun ArrayList<DisruptionAlert>.active(dateTime: DateTime = DateTime.now()): ArrayList<DisruptionAlert> {
    val activeAlerts: ArrayList<DisruptionAlert> = ArrayList()
    for (alert in this) {
        // Only the first active period is checked, so alerts whose first period has no start are
        // never returned.
        if (alert.activePeriods.firstOrNull()?.start != null) {
            val start = alert.activePeriods.firstOrNull()!!.start!!.asDateTime()
            // Both bounds are inclusive and a missing end means no upper bound: with start 09:00
            // and no end, the alert is active at 09:00 and at any later time.
            var isActive = dateTime.isAfter(start) || dateTime.isEqual(start)
            if (alert.activePeriods.firstOrNull()!!.end != null) {
                val end = alert.activePeriods.firstOrNull()!!.end!!.asDateTime()
                isActive = isActive && (dateTime.isBefore(end) || dateTime.isEqual(end))
            }
            if (isActive) activeAlerts.add(alert)
        }
    }
    return activeAlerts
}

/**
 * Return future alert list
 */
fun ArrayList<DisruptionAlert>.future(dateTime: DateTime = DateTime.now()): ArrayList<DisruptionAlert> {
    val futureAlerts: ArrayList<DisruptionAlert> = ArrayList()
    for (alert in this) {
        var isFuture = false
        if (alert.activePeriods.firstOrNull()?.start != null) {
            val start = alert.activePeriods.firstOrNull()!!.start!!.asDateTime()
            // The start must be strictly later, so an alert starting exactly at dateTime counts as
            // active here, not future.
            isFuture = dateTime.isBefore(start)
        }
        if (isFuture) futureAlerts.add(alert)
    }
    return futureAlerts
}

/**
 * Keep only alerts that have embedded operators
 */
fun ArrayList<DisruptionAlert>.filterNetwork(): ArrayList<DisruptionAlert> {
    val networkAlerts: ArrayList<DisruptionAlert> = ArrayList()
    for (alert in this) {
        if (alert.embeds.operators.isNotEmpty()) networkAlerts.add(alert)
    }
    return networkAlerts
}

/**
 * Look for a match between provided link (line or stop) and embedded links
 */
fun ArrayList<DisruptionAlert>.filterHref(
    href: String,
    linkedLines: List<Line> = ArrayList()
): ArrayList<DisruptionAlert> {
    val hrefAlerts: ArrayList<DisruptionAlert> = ArrayList()
    for (alert in this) {
        var matchHref = true
        // A stop match keeps the alert outright. Otherwise one of its lines must equal href or
        // share an href with any linked line.
        if (alert.embeds.stops.filter { it.href == href }.isEmpty()) {
            // a match with any of the linked lines is enough
            var matchLinked = false
            for (line in alert.embeds.lines) {
                for (ll in linkedLines) {
                    if (line.href == ll.href) {
                        matchLinked = true
                        break
                    }
                }
            }
            if (!matchLinked && alert.embeds.lines.filter { it.href == href }.isEmpty()) matchHref = false
        }
        if (matchHref) hrefAlerts.add(alert)
    }
    return hrefAlerts
}

/**
 * Extend Link with methode allowing to absolutize href
 */
fun Link.toAbs(): Link {
    // if the href doesn't contain root uri prefix we assume it's a form of a relative url
    // TODO check if this is really uniform across all instances
    if (!href.matches("((http[s]?|ftp)://)(.*)".toRegex())) {
        // Hrefs without an http, https or ftp scheme get the API root prepended, so "/lines/1"
        // becomes apiUrl + "/lines/1".
        return Link(FrameworkConstants.apiUrl + this.href)
    }
    return this
}

/**
 * Extend String with convenient methode allowing to absolutize href
 */
fun String.toAbsLink(): Link {
    val link = Link(href = this)
    return link.toAbs()
}
