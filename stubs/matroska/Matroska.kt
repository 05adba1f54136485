// Stand-in for the media library's Matroska/WebM extractor; it keeps its flags.
package matroska

import extractor.Extractor

class MatroskaExtractor(
    @JvmField val flags: Int,
) : Extractor
