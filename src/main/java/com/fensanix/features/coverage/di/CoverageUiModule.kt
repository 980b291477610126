/*
 * A coverage UI module, built by injection, that passes its context on to UiModule unchanged.
 */
package com.fensanix.features.coverage.di

import android.content.Context
import com.fensanix.framework.di.UiModule
import javax.inject.Inject

class CoverageUiModule @Inject constructor(val context: Context) : UiModule(context)
