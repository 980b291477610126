/*
 * RxJava error consumer that prints each received throwable's stack trace.
 */
package com.fensanix.features.linejourney.ui.fragment

import io.reactivex.functions.Consumer

internal object PrintStackTraceConsumer2 : Consumer<Throwable> {
    override fun accept(t: Throwable) = t.printStackTrace()
}
