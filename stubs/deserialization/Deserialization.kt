// Stand-in for the camera library's state names and the compiler's class lookup.
package deserialization

import naming.ClassKey

object StateNames {
    @JvmStatic
    fun nameOf(type: Int): String =
        when (type) {
            1 -> "PENDING_OPEN"
            2 -> "OPENING"
            3 -> "OPEN"
            4 -> "CLOSING"
            5 -> "CLOSED"
            else -> "null"
        }
}

class ClassLookup(
    @JvmField val key: ClassKey,
    @JvmField val data: Array<String>,
)
