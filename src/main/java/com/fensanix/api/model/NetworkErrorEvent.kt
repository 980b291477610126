package com.fensanix.api.model

/**
 * Otto event: a request failed for want of a connection.
 */
class NetworkErrorEvent
