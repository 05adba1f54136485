// Stand-in for React Native's map buffer: a JS error's entries by Int key.
package com.facebook.react.common.mapbuffer

data class ReadableMapBuffer(
    val entries: Map<Int, Any?>,
)
