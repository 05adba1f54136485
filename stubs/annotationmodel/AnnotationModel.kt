// Stand-in for the compiler's annotation model.
package annotationmodel

import naming.Identifier

/** An annotation with its arguments by name. */
open class AnnotationInfo(
    arguments: Map<Identifier, Any?>,
) {
    open val arguments: Map<Identifier, Any?> = arguments
}
