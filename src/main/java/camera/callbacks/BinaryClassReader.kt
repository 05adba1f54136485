package camera.callbacks

import headers.ClassHeader
import headers.HeaderKind
import reflect.BinaryClassFile

object BinaryClassReader {
    /**
     * Reads the class's Kotlin header from its kotlin.Metadata annotation; kinds 1 to 5 map to
     * [HeaderKind] in order, any other kind to UNKNOWN. A class without one gives null.
     */
    @JvmStatic
    fun read(klass: Class<*>): BinaryClassFile? {
        val metadata = klass.getAnnotation(Metadata::class.java) ?: return null
        val kind = HeaderKind.entries.getOrElse(metadata.kind - 1) { HeaderKind.UNKNOWN }
        return BinaryClassFile(klass, ClassHeader(kind, metadata.data1))
    }
}
