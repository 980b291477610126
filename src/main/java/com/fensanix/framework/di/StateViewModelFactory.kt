/*
 * Adapts a ViewModelAssistedFactory to the saved-state factory API, so the created ViewModel
 * receives a SavedStateHandle tied to the owner and the default arguments.
 */
package com.fensanix.framework.di

import android.os.Bundle

import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.savedstate.SavedStateRegistryOwner

class StateViewModelFactory<V : ViewModel> constructor(
        private val viewModelFactory: ViewModelAssistedFactory<V>,
        owner: SavedStateRegistryOwner,
        defaultArgs: Bundle? = null
) : AbstractSavedStateViewModelFactory(owner, defaultArgs) {

    override fun <T : ViewModel> create(key: String, modelClass: Class<T>, handle: SavedStateHandle): T {
        // key and modelClass are ignored, and the result is cast to T without a check.
        return viewModelFactory.create(handle) as T
    }

}
