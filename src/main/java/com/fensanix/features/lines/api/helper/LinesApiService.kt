/*
 * Declares the Retrofit calls for network lines, each returning an RxJava Observable: one fixed
 * path for the line list, the rest following links taken from earlier responses.
 */
package com.fensanix.features.lines.api.helper

import com.fensanix.api.Hal
import com.fensanix.features.lines.Timetable
import com.fensanix.features.lines.api.Line
import com.fensanix.features.lines.api.LinesApiEmbeds
import com.fensanix.features.lines.api.LinesApiLinks

import io.reactivex.Observable

import retrofit2.http.GET
import retrofit2.http.Url

interface LinesApiService {
    @GET("/network/lines")
    fun getLines(): Observable<Hal<LinesApiEmbeds, LinesApiLinks>>

    @GET
    fun getLinesWithLink(@Url linesLink: String): Observable<Hal<LinesApiEmbeds, LinesApiLinks>>

    @GET
    fun getLine(@Url lineLink: String): Observable<Line>

    @GET
    fun getTimetable(@Url timetableLink: String): Observable<Timetable>
}
