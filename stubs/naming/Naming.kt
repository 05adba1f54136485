// Stand-in for the compiler's names and class keys.
package naming

data class Identifier(
    val text: String,
) {
    override fun toString() = text
}

/** A dotted name; the root name is empty. */
data class QualifiedName(
    private val text: String,
) {
    fun asText(): String = text

    fun isRoot(): Boolean = text.isEmpty()

    fun parent(): QualifiedName = QualifiedName(text.substringBeforeLast('.', ""))

    fun child(name: Identifier): QualifiedName = QualifiedName(if (isRoot()) name.text else "$text.${name.text}")
}

/** A class by package and its path through the classes it is nested in. */
data class ClassKey(
    private val packageName: QualifiedName,
    @JvmField val relativePath: QualifiedName,
    @JvmField val isLocal: Boolean,
) {
    /** A top-level class. */
    constructor(packageName: QualifiedName, name: Identifier) : this(packageName, QualifiedName(name.text), false)

    fun packageName(): QualifiedName = packageName

    fun relativeName(): QualifiedName = relativePath

    fun nested(name: Identifier) = ClassKey(packageName, relativePath.child(name), isLocal)
}
