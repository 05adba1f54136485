// Stand-in for the compiler's Java annotations, read from a runtime annotation when loaded.
package javaannotations

import annotationmodel.AnnotationInfo
import naming.Identifier

class LazyAnnotation(
    private val annotation: Annotation,
) : AnnotationInfo(emptyMap()) {
    override var arguments: Map<Identifier, Any?> = emptyMap()
        private set

    /** Reads the annotation's arguments. */
    fun load() {
        arguments = annotation.annotationClass.java.declaredMethods.associate { Identifier(it.name) to it.invoke(annotation) }
    }
}
