package com.fensanix.framework.util

/**
 * A thread-safe singleton holder class that allows dependency injection of a single parameter to
 * the creator function.
 *
 * Additionally, it ensures that the creator function is only called once, even if different values
 * are passed into [getInstance]
 */
open class ParamSingletonHolder<out T: Any, in A>(creator: (A) -> T) {
  private var creator: ((A) -> T)? = creator
  @Volatile private var instance: T? = null

  fun getInstance(): T {
    // Only valid once getInstance(arg) has built the instance. Until then it throws.
    return instance ?: throw RuntimeException("instance was null. call getInstance(arg) first")
  }

  fun getInstance(arg: A): T {
    val i = instance
    return when {
      i != null -> i
      else -> {
        // For multiple threads accessing this.
        synchronized(this) {
          // Re-read under the lock, since another thread may have created it after the unlocked
          // check.
          val ii = instance
          if (ii != null) {
            ii
          } else {
            val created = creator!!(arg)
            instance = created
            // The arg of any later call is ignored. Clearing creator releases whatever the lambda
            // captured.
            creator = null
            created
          }
        }
      }
    }
  }
}
