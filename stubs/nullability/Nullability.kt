// Stand-in for the compiler's qualifier positions.
package nullability

enum class QualifierPosition {
    RETURN_TYPE,
    VALUE_PARAMETER,
    TYPE_PARAMETER_BOUNDS,
}
