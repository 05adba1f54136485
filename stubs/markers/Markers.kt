// Stand-in for the compiler's type system, implemented by each front end.
package markers

import types.TypeArgument
import types.TypeRef

/** A type parameter, given by the type system. */
interface ParameterMarker

interface TypeSystem {
    fun isExcluded(type: TypeRef): Boolean

    fun constructorOf(type: TypeRef): Any?

    fun parametersOf(constructor: Any): List<*>?

    fun argumentsOf(type: TypeRef): List<*>

    fun isStarProjection(argument: TypeArgument): Boolean

    fun typeOf(argument: TypeArgument): TypeRef
}
