// Stand-in for the compiler's type signature enhancement parts and annotation resolver.
package enhancement

import annotationmodel.AnnotationInfo
import naming.Identifier
import nullability.QualifierPosition

class TypeSignatureParts(
    @JvmField val position: QualifierPosition,
    @JvmField val flexibleOnly: Boolean,
    private val resolver: AnnotationResolver,
) {
    fun resolver() = resolver
}

class AnnotationResolver {
    fun argumentValue(
        annotation: AnnotationInfo,
        name: Identifier,
    ): Any? = annotation.arguments[name]

    /** The names of the enum entries in [value]; an array's entries too, unless [onlyValue]. */
    fun enumNames(
        value: Any,
        onlyValue: Boolean,
    ): Collection<String> =
        when {
            value is Enum<*> -> listOf(value.name)
            value is Array<*> && !onlyValue -> value.mapNotNull { (it as? Enum<*>)?.name }
            else -> emptyList()
        }

    fun combine(
        defaults: List<AnnotationInfo>,
        annotations: List<AnnotationInfo>,
    ): List<AnnotationInfo> = defaults + annotations
}
