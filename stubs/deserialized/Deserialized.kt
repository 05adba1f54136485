// Stand-in for the compiler's deserialized classes and annotations.
package deserialized

import caching.Storage
import lambdas.DeferredCall
import model.ClassDeclaration
import naming.ClassKey
import resolution.ResolverContext

class DeserializedClass(
    @JvmField val context: ResolverContext,
    @JvmField val key: ClassKey?,
) : ClassDeclaration()

/** Annotations computed by [call] when first read, once, in [storage]. */
class DeserializedAnnotations(
    storage: Storage,
    call: DeferredCall,
) : Iterable<Any?> {
    private val annotations = storage.createLazyValue(call)

    override fun iterator(): Iterator<Any?> = (annotations() as List<*>).iterator()
}
