/*
 * Injectable UI module that hands its injected Context to the UiModule base class.
 */
package com.fensanix.features.search.di

import android.content.Context

import com.fensanix.framework.di.UiModule

import javax.inject.Inject

class SearchUiModule @Inject constructor(val context: Context) : UiModule(context)
