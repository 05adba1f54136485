/*
 * Checks CameraEventHandler types 4 to 11, which resolve declarations: accessors by name, nested,
 * generated and enum-entry classes of a member scope, top-level classes of a package, type
 * qualifiers by index, whether an annotation applies to a type, type parameters paired with
 * arguments, enum entries from protos, and releasing a resource. The top-level declarations here
 * are fixtures loaded through the test's own class loader. A single LockedStorage backs every
 * LazyValue, and the generator reads the mutable generated map to decide how many synthetic nested
 * classes each name gets.
 */
package camera.callbacks

import annotationmodel.AnnotationInfo
import caching.LazyValue
import caching.LockedStorage
import caching.NotNullValue
import caching.Storage
import declarations.EnumEntryClass
import declarations.PropertyDeclaration
import deserialized.DeserializedClass
import enhancement.AnnotationResolver
import enhancement.TypeSignatureParts
import handlers.ResourceHandle
import javaannotations.LazyAnnotation
import markers.ParameterMarker
import markers.TypeSystem
import members.ClassMemberScope
import members.ClassRequest
import members.JavaClassDeclaration
import members.PackageFragment
import members.PackageScope
import members.SourceAnnotation
import model.ClassDeclaration
import model.EmptySource
import naming.ClassKey
import naming.Identifier
import naming.QualifiedName
import nullability.QualifierPosition
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import proto.EnumEntryProto
import resolution.FieldSource
import resolution.ResolverContext
import resolution.SyntheticParts
import runtime.RuntimeClass
import runtime.RuntimeField
import types.TypeArgument
import types.TypeRef
import typequalifiers.QualifierOverrides
import typequalifiers.TypeAndDefaults
import typequalifiers.TypeQualifiers

/**
 * A real class with a nested class and a public field, so the scope can find them through the
 * class loader.
 */
class ResolutionSubject {
    class Nested

    @JvmField var entry = 0
}

annotation class Targets(
    val value: Array<AnnotationTarget>,
)

/**
 * Targets TYPE, so with an int classifier the annotation applies.
 */
@Targets([AnnotationTarget.TYPE])
class TypeTargeted

/**
 * Targets FIELD only, so it never applies to a type.
 */
@Targets([AnnotationTarget.FIELD])
class FieldTargeted

/** Makes this file's facade class, whose Kotlin header is a FILE_FACADE. */
fun facadeMember() = Unit

@RunWith(RobolectricTestRunner::class)
class ClassResolutionTest {
    /**
     * Type 5 needs a LockedStorage when it builds an enum entry; another Storage fails, as the
     * test at the end of the nested-classes test shows.
     */
    private val storage = LockedStorage()
    private val generated = mutableMapOf<Identifier, Int>()
    private val generator =
        object : SyntheticParts {
            override fun generateNestedClass(
                context: ResolverContext,
                owner: ClassDeclaration,
                name: Identifier,
                out: MutableList<ClassDeclaration>,
            ) {
                // getValue throws for a name that is not in the map; each listed name gets as many
                // DeserializedClass entries as its count.
                repeat(generated.getValue(name)) { out += DeserializedClass(context, null) }
            }
        }
    private val context = ResolverContext(javaClass.classLoader!!, generator, storage)
    /**
     * The owner wraps ResolutionSubject and serves as the container of every resolved nested class
     * and enum entry.
     */
    private val owner = JavaClassDeclaration(context, "container", RuntimeClass(ResolutionSubject::class.java), null)
    private val size = PropertyDeclaration(Identifier("size"))

    private fun id(text: String) = Identifier(text)

    private fun value(value: Any?) = LazyValue(storage, { value })

    /**
     * The scope gets nested names, the generated map's keys, enum-entry fields, the accessor list
     * [size] and two inherited properties named size and name.
     */
    private fun scope(
        nested: Set<Identifier> = emptySet(),
        entries: Map<Identifier, RuntimeField> = emptyMap(),
    ) = ClassMemberScope(owner, value(nested), value(generated.keys), value(entries), listOf(size), listOf(PropertyDeclaration(id("size")), PropertyDeclaration(id("name"))))

    @Test
    fun accessorsAreFoundByName() {
        val scope = scope()
        // When the handler's own property is named size, the result is just that accessor.
        assertEquals(listOf(size), CameraEventHandler(size, 4, scope)(id("size")))
        // With a differently named handler property, the inherited size comes first, followed by
        // the accessor; the inherited name is left out.
        val inheritedFirst = CameraEventHandler(PropertyDeclaration(id("other")), 4, scope)(id("size")) as List<*>
        assertEquals(listOf(scope.inherited[0], size), inheritedFirst)
    }

    @Test
    fun nestedGeneratedAndEnumEntryClassesResolve() {
        generated += mapOf(id("One") to 1, id("None") to 0, id("Two") to 2)
        val field = RuntimeField(ResolutionSubject::class.java.getField("entry"))
        val scope = scope(setOf(id("Nested"), id("Gone")), mapOf(id("ENTRY") to field))
        val resolver = CameraEventHandler(scope, 5, context)

        // Nested is loaded through the class loader and given the owner as container.
        val nested = resolver(id("Nested")) as JavaClassDeclaration
        assertEquals(ResolutionSubject.Nested::class.java, nested.javaClass.klass)
        assertSame(owner, nested.container)
        // Gone is listed as nested but has no class, so the result is null, not a failure.
        assertNull(resolver(id("Gone")))

        assertTrue(resolver(id("One")) is DeserializedClass)
        // A name with a generated count of 0 resolves to null.
        assertNull(resolver.resolveClass(id("None")))
        // A generated count of 2 is more than one class for a name, and that throws
        // IllegalStateException.
        assertThrows(IllegalStateException::class.java) { resolver(id("Two")) }

        val entry = resolver(id("ENTRY")) as EnumEntryClass
        assertSame(owner, entry.owner)
        // The entry's member names come from the scope's second property list, not from the
        // accessors.
        assertEquals(setOf(id("size"), id("name")), entry.memberNames())
        assertSame(field, (entry.source as FieldSource).field)
        assertNull(resolver(id("unknown")))

        val unlocked = object : Storage {
            override fun createLazyValue(compute: () -> Any?): NotNullValue = error("unused")
        }
        val other = ResolverContext(javaClass.classLoader!!, generator, unlocked)
        // The failure is a ClassCastException, not the error in createLazyValue, so the storage
        // cast happens before any lazy value is made.
        assertThrows(ClassCastException::class.java) { CameraEventHandler(scope, 5, other)(id("ENTRY")) }
    }

    @Test
    fun topLevelClassesOfThePackageResolve() {
        val packageName = QualifiedName("camera.callbacks")
        val lookup = CameraEventHandler(PackageScope(PackageFragment(packageName), context), 6, context)
        fun request(
            name: String,
            klass: Class<*>? = null,
        ) = lookup(ClassRequest(id(name), klass?.let { RuntimeClass(it) }))

        // A class found in the package resolves to a DeserializedClass keyed by package and simple
        // name.
        val found = request("ResolutionSubject") as DeserializedClass
        assertEquals(ClassKey(packageName, id("ResolutionSubject")), found.key)
        // Passing the class as well gives the same key as looking it up by name.
        assertEquals(found.key, (request("ResolutionSubject", ResolutionSubject::class.java) as DeserializedClass).key)
        // The file facade made by facadeMember resolves to null.
        assertNull(request("ClassResolutionTestKt"))
        // A binary nested name with $ is not treated as a top-level class.
        assertNull(request("ResolutionSubject\$Nested"))

        val javaOnly = request("JavaOnly") as JavaClassDeclaration
        assertEquals(JavaOnly::class.java, javaOnly.javaClass.klass)
        assertTrue(javaOnly.container is PackageFragment)
        // When a class is given, the requested name does not need to match it.
        assertTrue(request("Given", JavaOnly::class.java) is JavaClassDeclaration)
        // A class from another package resolves to null even when given.
        assertNull(request("ArrayList", java.util.ArrayList::class.java))
        assertNull(request("Missing"))
    }

    @Test
    fun qualifiersComeFromOverridesThenTheArray() {
        val byIndex = TypeQualifiers()
        val array = arrayOf(TypeQualifiers(), TypeQualifiers())
        val qualifiers = CameraEventHandler(QualifierOverrides(mapOf(1 to byIndex)), 7, array)
        // The override map wins at index 1; otherwise the array entry is used, and indices outside
        // it (2 and -1) give NONE.
        assertEquals(listOf(array[0], byIndex, TypeQualifiers.NONE, TypeQualifiers.NONE), listOf(0, 1, 2, -1).map { qualifiers(it) })
        // With no overrides the array alone decides.
        assertSame(array[1], CameraEventHandler(null, 7, array)(1))
    }

    @Test
    fun annotationsApplyToTheTypeItself() {
        fun applies(
            annotation: AnnotationInfo,
            classifier: Any? = Int::class.javaPrimitiveType,
            position: QualifierPosition = QualifierPosition.RETURN_TYPE,
        ) = CameraEventHandler(TypeSignatureParts(position, false, AnnotationResolver()), 8, TypeAndDefaults(TypeRef(classifier, emptyList()), emptyList(), null))(annotation)

        fun lazy(klass: Class<*>) = LazyAnnotation(klass.getAnnotation(Targets::class.java)!!)

        // A source annotation whose flag is true applies even to a String return type.
        assertEquals(true, applies(SourceAnnotation(emptyMap(), true), String::class.java))
        assertEquals(true, applies(SourceAnnotation(emptyMap(), false), String::class.java, QualifierPosition.TYPE_PARAMETER_BOUNDS))
        assertEquals(false, applies(SourceAnnotation(emptyMap(), false)))
        assertEquals(true, applies(lazy(TypeTargeted::class.java)))
        assertEquals(false, applies(lazy(FieldTargeted::class.java)))
        // A TYPE-targeted annotation that applied to an int does not apply to a String classifier.
        assertEquals(false, applies(lazy(TypeTargeted::class.java), String::class.java))
    }

    /**
     * A null type marks the argument as a star projection.
     */
    private class Argument(
        val type: TypeRef?,
    ) : TypeArgument

    private object Key : ParameterMarker

    private object Value : ParameterMarker

    @Test
    fun typeParametersArePairedWithArguments() {
        val defaults = listOf(AnnotationInfo(emptyMap()))
        val own = AnnotationInfo(emptyMap())
        val string = TypeRef("String", listOf(own))
        val map = TypeRef("Map", emptyList())
        val excluded = TypeRef("Excluded", emptyList())
        val system =
            object : TypeSystem {
                override fun isExcluded(type: TypeRef) = type === excluded

                override fun constructorOf(type: TypeRef) = type.typeConstructor().declaration()

                // Three parameters but two arguments, so pairing stops at the shorter list and the
                // second Key gets no pair.
                override fun parametersOf(constructor: Any) = if (constructor == "String") null else listOf(Key, Value, Key)

                override fun argumentsOf(type: TypeRef) = listOf(Argument(string), Argument(null))

                override fun isStarProjection(argument: TypeArgument) = (argument as Argument).type == null

                override fun typeOf(argument: TypeArgument) = (argument as Argument).type!!
            }
        fun pair(
            type: TypeRef?,
            flexibleOnly: Boolean = true,
        ) = CameraEventHandler(TypeSignatureParts(QualifierPosition.RETURN_TYPE, flexibleOnly, AnnotationResolver()), 9, system)(TypeAndDefaults(type, defaults, null)) as List<*>?

        val pairs = pair(map)!!.map { it as TypeAndDefaults }
        // The star projection pairs with a null type.
        assertEquals(listOf(string, null), pairs.map { it.type })
        // A concrete argument adds its own annotations after the defaults, while the star
        // projection keeps just the defaults.
        assertEquals(listOf(defaults + own, defaults), pairs.map { it.defaults })
        assertEquals(listOf(Key, Value), pairs.map { it.parameter })
        // An excluded type is still paired when flexibleOnly is false, but gives null when it is
        // true.
        assertEquals(2, pair(excluded, false)!!.size)
        assertNull(pair(excluded))
        assertNull(pair(null))
        assertNull(pair(TypeRef(null, emptyList())))
        // String's parameters come back null, so nothing is paired and the result is null.
        assertNull(pair(string))
    }

    @Test
    fun enumEntriesComeFromTheirProtos() {
        val annotation = AnnotationInfo(emptyMap())
        val memberNames = value(setOf(id("ordinal")))
        // The u_2 value maps RED to a proto with one annotation and shares the memberNames
        // LazyValue.
        val entries = com.google.firebase.messaging.u_2(mapOf(id("RED") to EnumEntryProto(listOf(annotation))), memberNames)
        val enumClass = DeserializedClass(context, null)
        val resolver = CameraEventHandler(entries, 10, enumClass)
        val entry = resolver(id("RED")) as EnumEntryClass
        assertSame(enumClass, entry.owner)
        // The entry shares the LazyValue by identity rather than a copy of it.
        assertSame(memberNames, entry.memberNames)
        assertEquals(listOf(annotation), entry.annotations.toList())
        // A proto entry has no field, so its source is EmptySource.NONE.
        assertSame(EmptySource.NONE, entry.source)
        assertNull(resolver(id("BLUE")))
    }

    @Test
    fun otherKindsReleaseTheResource() {
        val released = mutableListOf<Any?>()
        val handle =
            object : ResourceHandle {
                override fun release(value: Any?) {
                    released += value
                }
            }
        // The call's own argument is ignored here: null is passed, yet the value held by the
        // handler, "frame", is what gets released.
        CameraEventHandler(handle, 11, "frame")(null)
        assertEquals(listOf("frame"), released)
    }
}
