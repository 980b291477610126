package com.fensanix.framework.api.preference

import android.content.Context
import android.content.SharedPreferences

/**
 * Opens the private preferences file of the given name.
 */
fun createPreferences(context: Context, name: String): SharedPreferences =
    context.getSharedPreferences(name, Context.MODE_PRIVATE)
