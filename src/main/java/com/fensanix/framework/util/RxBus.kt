/*
 * A process-wide event bus built on one PublishSubject. publish pushes any object to all current
 * subscribers, and subscribe filters events by type and returns a Disposable to stop. Events
 * published before subscribing are not replayed.
 */
package com.fensanix.framework.util

import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject

object RxBus {

  val publisher = PublishSubject.create<Any>()

  fun publish(event: Any) {
    publisher.onNext(event)
  }

  /**
   * An exception thrown by the subscriber is printed and ends that subscription.
   */
  inline fun <reified T: Any> subscribe(crossinline subscriber: (T) -> Unit): Disposable =
    publisher.ofType(T::class.java).subscribe({ subscriber(it) }, { it.printStackTrace() })
}
