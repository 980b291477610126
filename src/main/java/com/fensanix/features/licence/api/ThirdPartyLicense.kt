package com.fensanix.features.licence.api

/**
 * One entry of the licences screen: the part's [name], its copyright [text] (may be blank) and
 * the [licence] it is used under.
 */
data class ThirdPartyLicense(val name: String, val text: String, val licence: Licence)
