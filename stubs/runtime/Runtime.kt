// Stand-in for the compiler's runtime (reflection) class model.
package runtime

import naming.ClassKey
import naming.Identifier
import naming.QualifiedName
import java.lang.reflect.Field

class RuntimeClass(
    @JvmField val klass: Class<*>,
) {
    /** The dotted name, nested classes joined by '.'. */
    fun qualifiedName(): QualifiedName = klass.declaringClass?.let { RuntimeClass(it).qualifiedName().child(Identifier(klass.simpleName)) } ?: QualifiedName(klass.name)
}

class RuntimeField(
    @JvmField val field: Field,
)

object RuntimeKeys {
    /** The class's package, its path through its declaring classes, and whether it is local or anonymous. */
    @JvmStatic
    fun keyOf(klass: Class<*>): ClassKey {
        val outer = klass.declaringClass
        if (outer != null) return keyOf(outer).nested(Identifier(klass.simpleName))
        val packageName = klass.packageName
        val relative = if (packageName.isEmpty()) klass.name else klass.name.substring(packageName.length + 1)
        return ClassKey(QualifiedName(packageName), QualifiedName(relative), klass.isLocalClass || klass.isAnonymousClass)
    }
}
