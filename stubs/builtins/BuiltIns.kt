// Stand-in for the compiler's built-in names and types.
package builtins

import naming.Identifier

object AnnotationNames {
    /** The name of @Target's value. */
    @JvmField
    val target = Identifier("value")
}

object BuiltInTypes {
    /** The primitive type of a primitive or boxed classifier, else null. */
    @JvmStatic
    fun primitiveTypeOf(classifier: Any): Class<*>? = (classifier as? Class<*>)?.kotlin?.javaPrimitiveType
}
