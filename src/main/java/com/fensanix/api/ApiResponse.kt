package com.fensanix.api

/**
 * Simple Sealed Class Result to encapsulate success responses into Data models
 * and Error responses into a subtype of Error
 */
sealed class ApiResponse<out T> {

    companion object {

        /**
         * Wraps a data object in a 'Success' representation
         */
        fun <T> success(data: T): ApiResponse<T> {
            return Success(data)
        }

    }

    /**
     * responseAge is declared in the body, so equals, hashCode and copy ignore it. A value of -1
     * means no age was set.
     */
    data class Success<out T>(val data: T) : ApiResponse<T>() {
        /**
         * Adds an optional age to a api response
         */
        var responseAge: Long = -1
    }

    /**
     * A null error and a code of -1 are the defaults when the failure gives no message or code.
     */
    open class Error(open val error: String? = null, open val code: Int = -1) : ApiResponse<Nothing>()

    data class ServerError(override val code: Int = -1) : Error(code = code)

    data class ClientError(override val error: String? = null, override val code: Int = -1) : Error(error, code)

    /**
     * NetworkError carries no message and keeps the default code of -1.
     */
    object NetworkError : Error()

}
