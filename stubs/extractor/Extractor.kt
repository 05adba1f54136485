// Stand-in for the media library's extractor interfaces, implemented by the media pipeline.
package extractor

interface Extractor

interface TrackOutput
