// Stand-in for the media library's track groups, media source holder and load events.
package source

import app.factory.MultiTypeFactory
import media.BundleCreator
import media.Bundleable

/**
 * Empty formats are accepted here, unlike the media library's TrackGroup, which rejects a group
 * without formats.
 */
class TrackGroup(
    @JvmField val id: String,
    @JvmField val formats: Array<Any?>,
) : Bundleable {
    companion object {
        @JvmField
        val CREATOR: BundleCreator = MultiTypeFactory(2)
    }
}

class TrackGroupArray(
    @JvmField val groups: Array<Any?>,
) : Bundleable {
    companion object {
        @JvmField
        val EMPTY = TrackGroupArray(emptyArray())
    }
}

class MediaSource {
    var released = false
        private set

    fun release() {
        released = true
    }
}

class SourceHolder(
    @JvmField val mediaSource: MediaSource,
)

class LoadEventInfo

class MediaLoadData
