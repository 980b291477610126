/*
 * Implements LinesRepository by handing each lines request straight to the injected
 * LinesDataSource, with no caching or transformation, so callers observe the data source's
 * LiveData directly.
 */
package com.fensanix.features.lines.api.repository

import androidx.lifecycle.LiveData

import com.fensanix.api.ApiResponse
import com.fensanix.api.Hal
import com.fensanix.features.lines.api.LinesApiEmbeds
import com.fensanix.features.lines.api.LinesApiLinks
import com.fensanix.features.lines.api.source.LinesDataSource

import javax.inject.Inject

class DefaultLinesRepository @Inject constructor(
        var dataSource: LinesDataSource
) : LinesRepository {
    override fun getLines(href: String)
            : LiveData<ApiResponse<Hal<LinesApiEmbeds, LinesApiLinks>>> =
            dataSource.getLines(href)
}
