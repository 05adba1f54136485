/*
 * Checks MultiTypeFactory's media jobs: choosing a chunk extractor from a container MIME type,
 * rebuilding media objects from Bundles, releasing a holder's source, encoding a messaging event
 * and the audio support check. fromBundle's result kind is picked by the factory type, and the
 * Bundles use single-character string keys. Depending on the type, a missing key either falls back
 * to a default or throws, and the tests pin down both behaviours. The bundle and groupBundle
 * helpers nest Bundles, so track groups can sit inside arrays and overrides exactly as fromBundle
 * reads them.
 */
package app.factory

import ads.AdGroup
import ads.AdPlaybackState
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.Layout
import chunk.ChunkExtractor
import container.ContainerExtractor
import events.MessagingEvent
import extractor.TrackOutput
import matroska.MatroskaExtractor
import media.Format
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import selection.SelectionOverride
import selection.TrackSelectionOverride
import source.MediaSource
import source.SourceHolder
import source.TrackGroup
import source.TrackGroupArray
import text.Cue
import video.ColorInfo
import video.VideoSize

@RunWith(RobolectricTestRunner::class)
class MediaJobsTest {
    /**
     * Each pair goes in with the putter for its runtime type; null and unlisted types are dropped
     * without error, and a List becomes a Parcelable ArrayList, so any element that is not
     * Parcelable throws ClassCastException.
     */
    private fun bundle(vararg entries: Pair<String, Any?>) =
        Bundle().apply {
            for ((key, value) in entries) {
                when (value) {
                    is String -> putString(key, value)
                    is Int -> putInt(key, value)
                    is Long -> putLong(key, value)
                    is Float -> putFloat(key, value)
                    is Boolean -> putBoolean(key, value)
                    is IntArray -> putIntArray(key, value)
                    is LongArray -> putLongArray(key, value)
                    is ByteArray -> putByteArray(key, value)
                    is Bundle -> putBundle(key, value)
                    is Layout.Alignment -> putSerializable(key, value)
                    is List<*> -> putParcelableArrayList(key, ArrayList(value.map { it as android.os.Parcelable }))
                }
            }
        }

    /**
     * The type picks what fromBundle rebuilds; per the tests below, 2 gives a TrackGroup, 3 a
     * TrackGroupArray, 4 an AdPlaybackState, 8 a Cue, 11 a SelectionOverride, 12 a
     * TrackSelectionOverride, 14 a ColorInfo, and both 0 and 99 a VideoSize.
     */
    private fun restore(
        type: Int,
        bundle: Bundle,
    ) = MultiTypeFactory(type).fromBundle(bundle)

    /**
     * Key "1" holds the group id and key "0" a list of format Bundles, each holding a MIME type
     * under "0".
     */
    private fun groupBundle(
        id: String,
        vararg mimeTypes: String,
    ) = bundle("1" to id, "0" to mimeTypes.map { bundle("0" to it) })

    private fun mimeTypes(group: TrackGroup) = group.formats.map { (it as Format).containerMimeType }

    @Test
    fun chunkExtractorFollowsTheContainerType() {
        val captions = arrayListOf(Format("application/cea-608"))
        val output = object : TrackOutput {}
        fun extract(
            mimeType: String?,
            extraTrack: Boolean = false,
        ) = MultiTypeFactory.createChunkExtractor(2, Format(mimeType), extraTrack, captions, output)

        // A text MIME type gives no chunk extractor at all.
        assertNull(extract("text/vtt"))
        // Every webm and Matroska type, including one with a codecs parameter, gets a
        // MatroskaExtractor with flags 1.
        for (type in listOf("video/webm; codecs=vp9", "audio/webm", "application/webm", "video/x-matroska", "audio/x-matroska", "application/x-matroska")) {
            assertEquals(type, 1, (extract(type)!!.extractor as MatroskaExtractor).flags)
        }
        val chunk: ChunkExtractor = extract("video/mp4", true)!!
        val container = chunk.extractor as ContainerExtractor
        // MP4 with the extra track requested gives a ContainerExtractor with flags 4; the captions
        // list and the track output are passed through by identity, not copied.
        assertEquals(4, container.flags)
        assertSame(captions, container.closedCaptionFormats)
        assertSame(output, container.trackOutput)
        assertEquals(2, chunk.trackType)
        assertEquals("video/mp4", chunk.format.containerMimeType)
        // A null MIME type falls through to a ContainerExtractor, here with flags 0 because no
        // extra track is requested.
        assertEquals(0, (extract(null)!!.extractor as ContainerExtractor).flags)
    }

    @Test
    fun trackGroupsAreRestoredWithTheirFormats() {
        val group = restore(2, groupBundle("main", "video/mp4", "audio/mp4a-latm")) as TrackGroup
        assertEquals("main", group.id)
        assertEquals(listOf("video/mp4", "audio/mp4a-latm"), mimeTypes(group))

        // An empty Bundle restores rather than throws, giving an empty id and no formats.
        val empty = restore(2, Bundle()) as TrackGroup
        assertEquals("", empty.id)
        assertEquals(0, empty.formats.size)

        // Groups inside the array keep their order and their own formats; group "b" has none.
        val array = restore(3, bundle("0" to listOf(groupBundle("a", "video/mp4"), groupBundle("b")))) as TrackGroupArray
        assertEquals(listOf("a", "b"), array.groups.map { (it as TrackGroup).id })
        assertEquals(listOf("video/mp4"), mimeTypes(array.groups[0] as TrackGroup))
        assertEquals(0, (restore(3, Bundle()) as TrackGroupArray).groups.size)
    }

    @Test
    fun adsAreRestoredWithTheirDefaults() {
        val uri = Uri.parse("https://ads.example/1")
        val adGroup = bundle("0" to 5L, "1" to 2, "2" to listOf(uri), "3" to intArrayOf(1), "4" to longArrayOf(30L), "5" to 7L, "6" to true)
        // The second ad group is an empty Bundle, which checks the per-group defaults below.
        val state = restore(4, bundle("1" to listOf(adGroup, Bundle()), "2" to 10L, "3" to 99L, "4" to 3)) as AdPlaybackState
        assertEquals(listOf(10L, 99L, 3L), listOf(state.contentPositionMs, state.contentDurationMs, state.mediaItemIndex.toLong()))
        val full = state.groups[0]
        assertEquals(listOf(5L, 2L, 7L), listOf(full.durationMs, full.groupIndex.toLong(), full.adResumePositionUs))
        assertEquals(listOf(uri), full.uris.toList())
        assertArrayEquals(intArrayOf(1), full.types)
        assertArrayEquals(longArrayOf(30L), full.durationsUs)
        assertTrue(full.isPlaceholder)

        val defaults: AdGroup = state.groups[1]
        // A group with no keys restores with duration 0, group index -1, resume position 0, empty
        // arrays and isPlaceholder false.
        assertEquals(listOf(0L, -1L, 0L), listOf(defaults.durationMs, defaults.groupIndex.toLong(), defaults.adResumePositionUs))
        assertEquals(0, defaults.uris.size + defaults.types.size + defaults.durationsUs.size)
        assertFalse(defaults.isPlaceholder)

        val none = restore(4, Bundle()) as AdPlaybackState
        assertEquals(0, none.groups.size)
        // With no keys at all, the state has no groups, position 0, index 0 and this duration
        // default.
        assertEquals(listOf(0L, -9223372036854775807L, 0L), listOf(none.contentPositionMs, none.contentDurationMs, none.mediaItemIndex.toLong()))
    }

    @Test
    fun cuesReadPairedKeysTogether() {
        val cue =
            restore(
                8,
                bundle(
                    "0" to "Hello", "1" to Layout.Alignment.ALIGN_CENTER, "4" to 0.5f, "5" to 1, "6" to 2, "7" to 0.25f, "8" to 3,
                    "9" to 4, "a" to 0.75f, "b" to 0.8f, "c" to 0.1f, "d" to 0xFF00FF, "e" to true, "f" to 5, "g" to 9f,
                ),
            ) as Cue
        assertEquals("Hello", cue.text.toString())
        assertEquals(Layout.Alignment.ALIGN_CENTER, cue.alignment)
        // Key "2" is never set, so multiRowAlignment stays null rather than copying alignment.
        assertNull(cue.multiRowAlignment)
        assertEquals(listOf(0.5f, 0.25f, 0.75f, 0.8f, 0.1f, 9f), listOf(cue.line, cue.position, cue.textSize, cue.size, cue.bitmapHeight, cue.shearDegrees))
        // Each value comes from a key paired with its partner: "4" with "5", "7" with "8", "a"
        // with "9" and "d" with "e".
        assertEquals(listOf(1, 2, 3, 4, 0xFF00FF, 5), listOf(cue.lineType, cue.lineAnchor, cue.positionAnchor, cue.textSizeType, cue.windowColor, cue.verticalType))
        assertTrue(cue.windowColorSet)

        // Half a pair, and the colour flag without a colour, read as unset.
        val partial = restore(8, bundle("4" to 0.5f, "a" to 0.75f, "e" to true)) as Cue
        // Shear has no partner key, so when "g" is missing it defaults to 0.
        assertEquals(listOf(-Float.MAX_VALUE, -Float.MAX_VALUE, 0f), listOf(partial.line, partial.textSize, partial.shearDegrees))
        assertEquals(listOf(Int.MIN_VALUE, Int.MIN_VALUE, Color.BLACK), listOf(partial.lineType, partial.textSizeType, partial.windowColor))
        assertFalse(partial.windowColorSet)
    }

    @Test
    fun selectionOverridesNeedTheirParts() {
        // Keys: "0" is the group index, "1" the track indices and "2" the type.
        val override = restore(11, bundle("0" to 1, "1" to intArrayOf(4, 5), "2" to 2)) as SelectionOverride
        assertEquals(listOf(1, 2), listOf(override.groupIndex, override.type))
        assertArrayEquals(intArrayOf(4, 5), override.tracks)
        // A missing group index fails with IllegalArgumentException, while a missing track array
        // fails with NullPointerException.
        assertThrows(IllegalArgumentException::class.java) { restore(11, bundle("1" to intArrayOf(4), "2" to 2)) }
        assertThrows(NullPointerException::class.java) { restore(11, bundle("0" to 1, "2" to 2)) }

        // Key "0" is itself a group Bundle, restored as the override's TrackGroup.
        val track = restore(12, bundle("0" to groupBundle("g", "video/mp4"), "1" to intArrayOf(0, 2))) as TrackSelectionOverride
        assertEquals("g", track.group.id)
        assertEquals(listOf(0, 2), track.trackIndices)
        // An empty index array is accepted and gives an empty list.
        assertEquals(emptyList<Int>(), (restore(12, bundle("0" to groupBundle("g"), "1" to intArrayOf())) as TrackSelectionOverride).trackIndices)
        // Both the group and the index array are required; leaving out either throws
        // NullPointerException.
        assertThrows(NullPointerException::class.java) { restore(12, bundle("1" to intArrayOf(0))) }
        assertThrows(NullPointerException::class.java) { restore(12, bundle("0" to groupBundle("g"))) }
    }

    @Test
    fun colourInfoAndVideoSizeHaveDefaults() {
        val hdr = byteArrayOf(1, 2)
        val color = restore(14, bundle("0" to 1, "1" to 2, "2" to 6, "3" to hdr)) as ColorInfo
        assertEquals(listOf(1, 2, 6), listOf(color.colorSpace, color.colorRange, color.colorTransfer))
        assertArrayEquals(hdr, color.hdrStaticInfo)
        val unset = restore(14, Bundle()) as ColorInfo
        // Colour fields default to -1 and the HDR info to null when their keys are absent.
        assertEquals(listOf(-1, -1, -1), listOf(unset.colorSpace, unset.colorRange, unset.colorTransfer))
        assertNull(unset.hdrStaticInfo)

        val size = restore(0, bundle("0" to 1920, "1" to 1080, "2" to 90, "3" to 1.5f)) as VideoSize
        assertEquals(listOf(1920, 1080, 90), listOf(size.width, size.height, size.rotationDegrees))
        assertEquals(1.5f, size.pixelRatio)
        // Type 99 matches no other kind, yet still restores a VideoSize, here with zero sizes and
        // pixel ratio 1.0.
        val plain = restore(99, Bundle()) as VideoSize
        assertEquals(listOf(0, 0, 0), listOf(plain.width, plain.height, plain.rotationDegrees))
        assertEquals(1.0f, plain.pixelRatio)
    }

    @Test
    fun acceptReleasesTheHoldersSource() {
        val source = MediaSource()
        // accept releases the source held by the SourceHolder.
        MultiTypeFactory(0).accept(SourceHolder(source))
        assertTrue(source.released)
        // accept casts its argument to SourceHolder, so passing a bare source fails.
        assertThrows(ClassCastException::class.java) { MultiTypeFactory(0).accept(source) }
    }

    @Test
    fun applyEncodesTheMessagingEvent() {
        // The non-ASCII character makes a UTF-8 encoding differ from a single-byte one, so the
        // exact charset is checked.
        assertArrayEquals("msg-1é".toByteArray(Charsets.UTF_8), MultiTypeFactory(0).apply(MessagingEvent("msg-1é")) as ByteArray)
    }

    @Test
    fun noFormatIsSupported() {
        // Only this one set of arguments is checked, and it is reported as unsupported.
        assertFalse(MultiTypeFactory(0).isSupported(1, 44100, 12, 2, 2))
    }
}
