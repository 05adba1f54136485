// Stand-in for the compiler's declaration keys.
package keys

import deserialized.DeserializedClass
import members.JavaClassDeclaration
import model.ClassDeclaration
import naming.ClassKey
import runtime.RuntimeKeys

object DeclarationKeys {
    /** The declaration's class key; null where it has none. */
    @JvmStatic
    fun keyOf(declaration: ClassDeclaration): ClassKey? =
        when (declaration) {
            is JavaClassDeclaration -> RuntimeKeys.keyOf(declaration.javaClass.klass)
            is DeserializedClass -> declaration.key
            else -> null
        }
}
