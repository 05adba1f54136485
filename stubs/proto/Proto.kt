// Stand-in for the compiler's serialized enum entry.
package proto

class EnumEntryProto(
    @JvmField val annotations: List<Any?>,
)
