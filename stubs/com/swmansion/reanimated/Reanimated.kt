// Stand-in for Reanimated's message queue thread base.
package com.swmansion.reanimated

object ReanimatedMessageQueueThreadBase {
    /** Rethrows the queue thread's exception wrapped in a RuntimeException. */
    @JvmStatic
    fun a(e: Exception?): Unit = throw RuntimeException(e)
}
