// Stand-in for React Native's bridge maps and arrays.
package com.facebook.react.bridge

object Arguments {
    /**
     * Returns a plain in-memory map, where React Native's Arguments returns a native-backed
     * WritableNativeMap.
     */
    @JvmStatic
    fun createMap() = WritableMap()

    @JvmStatic
    fun createArray() = WritableArray()
}

/** Values by key. */
class WritableMap {
    private val values = LinkedHashMap<String, Any?>()

    operator fun get(key: String): Any? = values[key]

    fun putString(
        key: String,
        value: String?,
    ) {
        values[key] = value
    }

    fun putInt(
        key: String,
        value: Int,
    ) {
        values[key] = value
    }

    fun putMap(
        key: String,
        value: WritableMap,
    ) {
        values[key] = value
    }

    fun putArray(
        key: String,
        value: WritableArray,
    ) {
        values[key] = value
    }

    override fun toString() = values.toString()
}

/** Values by index. */
class WritableArray {
    private val values = ArrayList<Any?>()

    operator fun get(index: Int): Any? = values[index]

    fun pushMap(value: WritableMap) {
        values += value
    }

    override fun toString() = values.toString()
}
