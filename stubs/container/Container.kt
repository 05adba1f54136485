// Stand-in for the media library's default container extractor; it keeps what it was given.
package container

import extractor.Extractor
import extractor.TrackOutput
import media.Format

class ContainerExtractor(
    @JvmField val flags: Int,
    @JvmField val timestampAdjuster: Any?,
    @JvmField val sideloadedTrack: Any?,
    @JvmField val closedCaptionFormats: List<Format>,
    @JvmField val trackOutput: TrackOutput?,
) : Extractor
