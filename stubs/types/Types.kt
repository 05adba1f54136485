// Stand-in for the compiler's type references.
package types

import annotationmodel.AnnotationInfo

class TypeRef(
    private val classifier: Any?,
    @JvmField val annotations: List<AnnotationInfo>,
) {
    fun typeConstructor() = TypeConstructor(classifier)
}

class TypeConstructor(
    private val declaration: Any?,
) {
    fun declaration() = declaration
}

/** A type argument, given by the type system. */
interface TypeArgument
