/*
 * Holds the selected line and its href as LiveData that callers set, and derives a disruptions
 * stream by pairing the two and switching to a new repository request whenever that pair emits.
 */
package com.fensanix.features.lines.ui.legacy

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.fensanix.api.ApiResponse
import com.fensanix.api.SingleHal
import com.fensanix.features.disruptions.api.DisruptionsResponseEmbeds
import com.fensanix.features.disruptions.api.repository.DisruptionsRepository
import com.fensanix.features.lines.api.Line
import com.fensanix.framework.util.combineAndCompute

class LineActivityHelper(
    val disruptionsRepository: DisruptionsRepository
) {
    val selectedLineHref = MutableLiveData<String?>()
    val selectedLine = MutableLiveData<Line?>()

    // Reloads the disruptions whenever the selected line or its href changes
    val disruptions: LiveData<ApiResponse<SingleHal<DisruptionsResponseEmbeds>>> = Transformations.switchMap(
        selectedLineHref.combineAndCompute(selectedLine, { href, line ->
                Pair(href, line)
            })
    ) {
        // switchMap drops the previous request's LiveData, so observers only get the latest
        // response; the pair itself is not passed on.
        disruptionsRepository.getDisruptions(false)
    }
}
