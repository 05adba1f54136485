// Stand-in for the media library's track selection overrides.
package selection

import media.Bundleable
import source.TrackGroup

class SelectionOverride(
    @JvmField val groupIndex: Int,
    @JvmField val type: Int,
    @JvmField val tracks: IntArray,
) : Bundleable

class TrackSelectionOverride(
    @JvmField val group: TrackGroup,
    @JvmField val trackIndices: List<Int>,
) : Bundleable
