package com.fensanix.features.tickets.api

/**
 * What a user ticket is now: see UserTicket.statusForTicket.
 */
enum class TicketStatus {
    ACTIVE,
    INACTIVE,
    EXPIRED
}
