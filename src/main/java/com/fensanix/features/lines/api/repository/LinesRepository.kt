/*
 * Abstracts fetching a HAL page of lines by its link, exposing the result as LiveData wrapped in
 * ApiResponse.
 */
package com.fensanix.features.lines.api.repository

import androidx.lifecycle.LiveData

import com.fensanix.api.ApiResponse
import com.fensanix.api.Hal
import com.fensanix.features.lines.api.LinesApiEmbeds
import com.fensanix.features.lines.api.LinesApiLinks

interface LinesRepository {
    fun getLines(href: String): LiveData<ApiResponse<Hal<LinesApiEmbeds, LinesApiLinks>>>
}
