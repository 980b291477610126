package com.fensanix.moose.util

import com.fensanix.features.lines.api.Line
import java.util.TreeSet

/**
 * Remove possible duplicate from linked lines
 */
fun ArrayList<Line>.deduplicate(): List<Line> {
    val dedupLines = ArrayList<Line>()
    val seenHref = TreeSet<String>()
    for (line in this) {
        // The first occurrence wins and order is kept. Lines linked to an earlier kept line are
        // dropped too.
        if (seenHref.contains(line.href)) {
            continue
        }
        dedupLines.add(line)
        seenHref.add(line.href)
        // add relations witch this line to the "seen" list
        seenHref.addAll(line.linkedLines.map { it.href })
    }
    return dedupLines
}
