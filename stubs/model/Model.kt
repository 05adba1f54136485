// Stand-in for the compiler's declaration and source models.
package model

abstract class ClassDeclaration

/** Where a declaration comes from. */
interface SourceElement

class EmptySource private constructor() : SourceElement {
    companion object {
        @JvmField
        val NONE = EmptySource()
    }
}
