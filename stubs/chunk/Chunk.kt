// Stand-in for the media library's chunk extractor, an extractor bound to one track.
package chunk

import extractor.Extractor
import media.Format

class ChunkExtractor(
    @JvmField val extractor: Extractor,
    @JvmField val trackType: Int,
    @JvmField val format: Format,
)
