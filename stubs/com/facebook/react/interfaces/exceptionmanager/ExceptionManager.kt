// Stand-in for React Native's JS exception handler.
package com.facebook.react.interfaces.exceptionmanager

import com.facebook.react.common.mapbuffer.ReadableMapBuffer

interface ReactJsExceptionHandler {
    fun reportJsException(errorMap: ReadableMapBuffer)
}
