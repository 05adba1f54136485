// Stand-in for the compiler's class member scopes, lookups and Java class declarations.
package members

import annotationmodel.AnnotationInfo
import caching.NotNullValue
import declarations.PropertyDeclaration
import model.ClassDeclaration
import naming.Identifier
import naming.QualifiedName
import resolution.ResolverContext
import runtime.RuntimeClass
import support.LookupResult

/** The members of [owner]: names of nested, generated and enum entry classes, and its properties. */
class ClassMemberScope(
    @JvmField val owner: ClassDeclaration,
    @JvmField val nestedNames: NotNullValue,
    @JvmField val generatedNames: NotNullValue,
    @JvmField val enumEntries: NotNullValue,
    @JvmField val declared: List<PropertyDeclaration>,
    @JvmField val inherited: List<PropertyDeclaration>,
) {
    companion object {
        @JvmStatic
        fun declaredAccessors(
            scope: ClassMemberScope,
            name: Identifier,
        ) = scope.declared.filter { it.name == name }

        @JvmStatic
        fun inheritedAccessors(
            scope: ClassMemberScope,
            name: Identifier,
        ) = scope.inherited.filter { it.name == name }
    }
}

/** A deferred computation over a scope; kind 2 gives the scope's member names. */
class ScopeFunction(
    private val scope: ClassMemberScope,
    private val kind: Int,
) : () -> Any? {
    override fun invoke(): Any? =
        when (kind) {
            2 -> (scope.declared + scope.inherited).mapTo(LinkedHashSet()) { it.name }
            else -> throw NoWhenBranchMatchedException()
        }
}

class ClassRequest(
    @JvmField val name: Identifier,
    @JvmField val javaClass: RuntimeClass?,
)

class PackageFragment(
    @JvmField val packageName: QualifiedName,
)

class PackageScope(
    @JvmField val fragment: PackageFragment,
    @JvmField val context: ResolverContext,
)

class SourceAnnotation(
    arguments: Map<Identifier, Any?>,
    @JvmField val isTypeUse: Boolean,
) : AnnotationInfo(arguments)

class JavaClassDeclaration(
    @JvmField val context: ResolverContext,
    @JvmField val container: Any,
    @JvmField val javaClass: RuntimeClass,
    @JvmField val outer: JavaClassDeclaration?,
) : ClassDeclaration()

class FoundClass(
    @JvmField val declaration: ClassDeclaration,
) : LookupResult()

class MissingClass private constructor() : LookupResult() {
    companion object {
        @JvmField
        val INSTANCE = MissingClass()
    }
}

class SkippedClass private constructor() : LookupResult() {
    companion object {
        @JvmField
        val INSTANCE = SkippedClass()
    }
}
