/*
 * Wraps a Kotlin function as an RxJava Consumer, calling it with every emitted value.
 */
package com.fensanix.features.linejourney.ui.fragment

import io.reactivex.functions.Consumer

internal class SubscribeConsumer3<T>(private val subscriber: (T) -> Unit) : Consumer<T> {
    override fun accept(v: T) = subscriber(v)
}
