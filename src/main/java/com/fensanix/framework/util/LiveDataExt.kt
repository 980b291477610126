/*
 * Adds `LiveData` helpers: a mediator that merges two sources, observers that detach themselves
 * after a terminal API response or after their first value, and an unchecked cast to
 * `MutableLiveData`.
 */
package com.fensanix.framework.util

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import com.fensanix.api.ApiResponse
import com.fensanix.api.isFailure
import com.fensanix.api.isSuccess

/**
 * The result emits only after both sources have emitted at least once, and each later emission
 * from either source recomputes from both latest values. Example: A emits 1, nothing happens; B
 * emits 2, giving `onChange(1, 2)`; A emits 3, giving `onChange(3, 2)`. A null source value throws
 * through `!!`. Sources are only observed while the result itself is active.
 */
fun <T, A, B> LiveData<A>.combineAndCompute(other: LiveData<B>, onChange: (A, B) -> T): MediatorLiveData<T> {
    var source1emitted = false
    var source2emitted = false

    val result = MediatorLiveData<T>()

    val mergeF = {
        val lastA = this.value
        val lastB = other.value

        if (source1emitted && source2emitted) {
            result.value = onChange.invoke(lastA!!, lastB!!)
        }
    }

    result.addSource(this) { source1emitted = true; mergeF.invoke() }
    result.addSource(other) { source2emitted = true; mergeF.invoke() }

    return result
} 

/**
 * Uses `observeForever`, so no lifecycle bounds it. The observer stays attached through null
 * responses and responses that are neither success nor failure, and detaches on the first success
 * or failure.
 */
fun <T> LiveData<ApiResponse<T>>.apiObserve(observer: (ApiResponse<T>?) -> Unit) {
    observeForever(object : Observer<ApiResponse<T>> {
        override fun onChanged(r: ApiResponse<T>?) {
            observer(r)

            if (r != null && (r.isSuccess() || r.isFailure())) {
                removeObserver(this)
            }
        }
    })
}

/**
 * This is an unchecked cast and throws `ClassCastException` if the instance is not a
 * `MutableLiveData`.
 */
fun <T> LiveData<T>.asMutable() = this as MutableLiveData<T>

/**
 * Detaches after the first delivery. The returned observer lets the caller remove it before any
 * value arrives.
 */
fun <T> LiveData<T>.observeOnce(owner: LifecycleOwner, onChanged: (T) -> Unit) : Observer<T> {
    val wrappedObserver = object : Observer<T> {
        override fun onChanged(t: T) {
            onChanged.invoke(t)
            removeObserver(this)
        }
    }

    observe(owner, wrappedObserver)
    return wrappedObserver
}
