// Stand-in for the compiler's Kotlin class header.
package headers

/** The header kinds 1 to 5 in order, then UNKNOWN. */
enum class HeaderKind {
    CLASS,
    FILE_FACADE,
    SYNTHETIC_CLASS,
    MULTIFILE_CLASS,
    MULTIFILE_CLASS_PART,
    UNKNOWN,
}

class ClassHeader(
    @JvmField val kind: HeaderKind,
    @JvmField val data: Array<String>,
)
