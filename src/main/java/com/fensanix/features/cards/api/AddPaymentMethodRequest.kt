package com.fensanix.features.cards.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Body of a new card: the card token made by Stripe.
 */
@JsonClass(generateAdapter = true)
class AddPaymentMethodRequest(
    @Json(name = "token") val token: String,
)
