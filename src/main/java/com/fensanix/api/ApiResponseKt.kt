/*
 * A Success holding null data counts as neither success nor failure.
 */
package com.fensanix.api

fun ApiResponse<*>.isSuccess(): Boolean {
    return this is ApiResponse.Success && this.data != null
}

fun ApiResponse<*>.isFailure(): Boolean {
    return this is ApiResponse.Error
}
