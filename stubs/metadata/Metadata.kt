// Stand-in for the compiler's metadata version.
package metadata

data class MetadataVersion(
    val major: Int,
    val minor: Int,
    val patch: Int,
) {
    companion object {
        @JvmField
        val DEFAULT = MetadataVersion(2, 2, 0)
    }
}
