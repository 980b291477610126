/*
 * Supplies the watch feature's UI module, built from an injected Context.
 */
package com.fensanix.features.watch.di

import android.content.Context
import com.fensanix.framework.di.UiModule
import javax.inject.Inject

class WatchUiModule @Inject constructor(val context: Context) : UiModule(context)
