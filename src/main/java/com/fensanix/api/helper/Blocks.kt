package com.fensanix.api.helper

import com.fensanix.api.model.ErrorResponse

/**
 * Called with the problem body and the HTTP status code of a failed request.
 */
typealias ErrorBlock = (ErrorResponse, Int) -> Unit

/**
 * Called when a request fails for want of a connection.
 */
typealias DisconnectionBlock = () -> Unit

/**
 * Called once every request of a batch has finished.
 */
typealias CompletionBlock = () -> Unit
