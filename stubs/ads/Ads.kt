// Stand-in for the media library's ad groups and ad playback state.
package ads

import android.net.Uri
import app.factory.MultiTypeFactory
import media.BundleCreator
import media.Bundleable

class AdGroup(
    @JvmField val durationMs: Long,
    @JvmField val groupIndex: Int,
    @JvmField val types: IntArray,
    @JvmField val uris: Array<Uri>,
    @JvmField val durationsUs: LongArray,
    @JvmField val adResumePositionUs: Long,
    @JvmField val isPlaceholder: Boolean,
) : Bundleable {
    companion object {
        @JvmField
        val CREATOR: BundleCreator = MultiTypeFactory(5)
    }
}

class AdPlaybackState(
    @JvmField val groups: Array<AdGroup>,
    @JvmField val contentPositionMs: Long,
    @JvmField val contentDurationMs: Long,
    @JvmField val mediaItemIndex: Int,
) : Bundleable {
    companion object {
        @JvmField
        val NONE = AdPlaybackState(emptyArray(), 0, -9223372036854775807L, 0)
    }
}
