// Stand-in for the compiler's type qualifiers and their overrides.
package typequalifiers

import annotationmodel.AnnotationInfo
import markers.ParameterMarker
import types.TypeRef

class TypeQualifiers {
    companion object {
        @JvmField
        val NONE = TypeQualifiers()
    }
}

class QualifierOverrides(
    @JvmField val byIndex: Map<Int, TypeQualifiers>?,
)

/** A type with the default annotations that apply to it and the parameter it stands for. */
class TypeAndDefaults(
    @JvmField val type: TypeRef?,
    @JvmField val defaults: List<AnnotationInfo>,
    @JvmField val parameter: ParameterMarker?,
)
