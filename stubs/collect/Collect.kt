// Stand-in for the collection library's immutable lists.
package collect

/** A read-only collection, used without type parameters. */
abstract class ImmutableCollection : AbstractList<Any?>()

open class ImmutableList(
    items: List<Any?>,
) : ImmutableCollection() {
    private val items = items.toList()

    override val size: Int get() = items.size

    override fun get(index: Int): Any? = items[index]

    companion object {
        @JvmField
        val EMPTY_ITERATOR: Iterator<Any?> = emptyList<Any?>().iterator()
    }
}

class RegularImmutableList(
    items: List<Any?>,
) : ImmutableList(items) {
    companion object {
        @JvmField
        val EMPTY = RegularImmutableList(emptyList())
    }
}
