/*
 * Maps card brand names in JSON to enum values through Moshi's @Json names, each with a numeric
 * constant and a brand image. Omitted arguments fall back to -1 and the blank image; DISCOVER(2),
 * for example, shows the blank image.
 */
package com.fensanix.features.checkout.api

import com.fensanix.puffin.R
import com.squareup.moshi.Json

enum class CardType(val cardConstant: Int = -1, val drawable: Int = R.drawable.img_card_type_blank) {
  @Json(name = "americanexpress") AMERICAN_EXPRESS(1, R.drawable.img_card_type_amex),
  @Json(name = "dinersclub") DINERS_CLUB(drawable = R.drawable.img_card_type_diners_club),
  @Json(name = "discover") DISCOVER(2),
  @Json(name = "jcb") JCB(3, R.drawable.img_card_type_jcb),
  @Json(name = "mastercard") MASTERCARD(4, R.drawable.img_card_type_mastercard),
  @Json(name = "visa") VISA(5, R.drawable.img_card_type_visa),
  @Json(name = "google") GOOGLE(drawable = R.drawable.img_card_type_google),
  @Json(name = "unknown") UNKNOWN
}
