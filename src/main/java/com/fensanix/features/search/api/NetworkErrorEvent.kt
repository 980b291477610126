package com.fensanix.features.search.api

/**
 * Posted when a search could not reach the server.
 */
class NetworkErrorEvent
