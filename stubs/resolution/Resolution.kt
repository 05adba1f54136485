// Stand-in for the compiler's resolver context and the components it holds.
package resolution

import caching.Storage
import deserialization.ClassLookup
import deserialized.DeserializedClass
import model.ClassDeclaration
import model.SourceElement
import naming.Identifier
import reflect.BinaryClassFile
import reflect.BinaryClassFinder
import runtime.RuntimeField

class ResolverContext(
    classLoader: ClassLoader,
    syntheticParts: SyntheticParts,
    private val storage: Storage,
) {
    @JvmField val components = ResolverComponents(this, classLoader, syntheticParts)

    fun storage(): Storage = storage
}

class ResolverComponents(
    context: ResolverContext,
    classLoader: ClassLoader,
    @JvmField val syntheticParts: SyntheticParts,
) {
    @JvmField val classFinder = ClassFinder(classLoader)

    @JvmField val binaryFinder: Any = BinaryClassFinder(classLoader)

    @JvmField val sourceFactory = SourceFactory()

    @JvmField val deserializedResolver = DeserializedResolver(context)
}

class ClassFinder(
    @JvmField val classLoader: ClassLoader,
)

/** Generates the synthetic nested classes of an owner; supplied by compiler plug-ins. */
interface SyntheticParts {
    fun generateNestedClass(
        context: ResolverContext,
        owner: ClassDeclaration,
        name: Identifier,
        out: MutableList<ClassDeclaration>,
    )
}

class FieldSource(
    @JvmField val field: RuntimeField,
) : SourceElement

class SourceFactory {
    fun sourceOf(field: RuntimeField): SourceElement = FieldSource(field)
}

class DeserializedResolver(
    context: ResolverContext,
) {
    private val components = DeserializationComponents(context)

    /** The class's metadata data, null when it has none. */
    fun readClassData(file: BinaryClassFile): Array<String>? = file.header.data.takeIf { it.isNotEmpty() }

    fun components() = components
}

class DeserializationConfiguration

class DeserializationComponents(
    context: ResolverContext,
) {
    @JvmField val configuration = DeserializationConfiguration()

    @JvmField val classDeserializer = ClassDeserializer(context)
}

class ClassDeserializer(
    context: ResolverContext,
) {
    /** The deserialized class of a lookup. */
    @JvmField val classes: (ClassLookup) -> DeserializedClass = { DeserializedClass(context, it.key) }
}
