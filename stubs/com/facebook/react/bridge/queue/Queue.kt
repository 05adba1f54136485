// Stand-in for React Native's queue-thread exception handler.
package com.facebook.react.bridge.queue

interface QueueThreadExceptionHandler {
    fun handleException(e: Exception?)
}
