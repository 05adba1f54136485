// Stand-in for the media library's video colour info and video size.
package video

import app.factory.MultiTypeFactory
import media.BundleCreator
import media.Bundleable

class ColorInfo(
    @JvmField val hdrStaticInfo: ByteArray?,
    @JvmField val colorSpace: Int,
    @JvmField val colorRange: Int,
    @JvmField val colorTransfer: Int,
) : Bundleable {
    companion object {
        @JvmField
        val CREATOR: BundleCreator = MultiTypeFactory(14)
    }
}

class VideoSize(
    @JvmField val pixelRatio: Float,
    @JvmField val width: Int,
    @JvmField val height: Int,
    @JvmField val rotationDegrees: Int,
) : Bundleable
