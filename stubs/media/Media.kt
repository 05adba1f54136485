// Stand-in for the media library's Bundleable, BundleCreator and Format.
package media

import android.os.Bundle

/** Marker of what a [BundleCreator] restores. */
interface Bundleable

/** Restores a [Bundleable] from the bundle it was saved to. */
interface BundleCreator {
    fun fromBundle(bundle: Bundle): Bundleable
}

class Format(
    @JvmField val containerMimeType: String?,
) : Bundleable {
    companion object {
        /** Restores a Format whose container MIME type is under key "0". */
        @JvmField
        val CREATOR: BundleCreator =
            object : BundleCreator {
                override fun fromBundle(bundle: Bundle): Bundleable = Format(bundle.getString(0.toString(Character.MAX_RADIX)))
            }
    }
}
