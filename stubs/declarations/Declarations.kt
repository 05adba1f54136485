// Stand-in for the compiler's property and enum entry class declarations.
package declarations

import caching.NotNullValue
import caching.Storage
import model.ClassDeclaration
import model.SourceElement
import naming.Identifier

class PropertyDeclaration(
    @JvmField val name: Identifier,
)

class EnumEntryClass private constructor(
    @JvmField val storage: Storage,
    @JvmField val owner: ClassDeclaration,
    @JvmField val name: Identifier,
    @JvmField val memberNames: NotNullValue,
    @JvmField val annotations: Iterable<*>,
    @JvmField val source: SourceElement,
) : ClassDeclaration() {
    companion object {
        @JvmStatic
        fun create(
            storage: Storage,
            owner: ClassDeclaration,
            name: Identifier,
            memberNames: NotNullValue,
            annotations: Iterable<*>,
            source: SourceElement,
        ) = EnumEntryClass(storage, owner, name, memberNames, annotations, source)
    }
}
