// Stand-in for the compiler's binary class files, found through a class loader.
package reflect

import binaries.FinderResult
import camera.callbacks.BinaryClassReader
import headers.ClassHeader
import metadata.MetadataVersion
import naming.ClassKey
import support.ClassLoading

class BinaryClassFile(
    @JvmField val klass: Class<*>,
    @JvmField val header: ClassHeader,
)

class BinaryClassFinder(
    @JvmField val classLoader: ClassLoader,
) {
    /** Loads the key's binary name and reads its Kotlin header; null when it can't be loaded or read. */
    fun find(
        key: ClassKey,
        version: MetadataVersion,
    ): FinderResult? {
        val packageName = key.packageName()
        val relativeName = key.relativeName().asText().replace('.', '$')
        val binaryName = if (packageName.isRoot()) relativeName else packageName.asText() + "." + relativeName
        return ClassLoading.tryLoad(classLoader, binaryName)?.let { BinaryClassReader.read(it) }?.let { FinderResult(it) }
    }
}
