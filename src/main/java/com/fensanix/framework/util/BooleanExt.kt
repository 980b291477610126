package com.fensanix.framework.util

import android.view.View

/**
 * Both null and false give GONE, never INVISIBLE.
 */
fun Boolean?.asVisibility(): Int = if (this == true) View.VISIBLE else View.GONE

fun <R> Boolean?.toValue(trueValue: R, falseValue: R) = when (this) {
    true -> trueValue
    false, null -> falseValue
}

/**
 * Yields null unless the receiver is exactly true.
 */
fun <T : Any> Boolean?.T(value: T): T? = if (this == true) value else null

/**
 * Like T, for any value including null: the value when the receiver is exactly true, else null.
 */
fun <T> Boolean?.valueIfTrue(value: T): T? = if (this == true) value else null
