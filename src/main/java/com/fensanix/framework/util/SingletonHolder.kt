package com.fensanix.framework.util

/**
 * A thread-safe singleton holder class that is just the normal `getInstance` singleton approach
 * with the `@synchronized` and null-check combination.
 */
open class SingletonHolder<out T: Any>(creator: () -> T) {
  private var creator: (() -> T)? = creator
  @Volatile private var instance: T? = null

  open fun getInstance(): T {
    val i = instance
    return when {
      i != null -> i
      else -> {
        // For multiple threads accessing this.
        synchronized(this) {
          // This second check stops two threads that both saw null from each running creator.
          val ii = instance
          if (ii != null) {
            ii
          } else {
            val created = creator!!()
            instance = created
            // creator runs at most once, and clearing it lets what it captured be collected.
            creator = null
            created
          }
        }
      }
    }
  }
}
