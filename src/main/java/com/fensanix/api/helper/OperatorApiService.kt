/*
 * Retrofit declaration of a GET to /operator, emitted as an Observable of Operator.
 */
package com.fensanix.api.helper

import com.fensanix.api.Operator
import io.reactivex.Observable
import retrofit2.http.GET

interface OperatorApiService {

    /**
     * Returns information about the operator
     */
    @GET("/operator")
    fun getOperator(): Observable<Operator>
}
