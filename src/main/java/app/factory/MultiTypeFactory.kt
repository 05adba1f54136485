/*
 * Implements twelve single-method callback and factory interfaces on one class, and the Int given
 * at construction selects how the methods that branch on it behave. fromBundle rebuilds media
 * objects (track groups, ad state, cues, selection overrides, color info, video sizes) from
 * Bundles whose keys are field indices written in base 36, and get builds a fresh React Native
 * view manager on every call. resolveCode and invoke also switch on the type. The other overrides
 * ignore it and either return a constant or hand their argument on to a release call, an encoder,
 * a registrar or an exception reporter. The companion's createChunkExtractor needs no instance and
 * chooses an extractor from a format's container MIME type. The only state is the immutable type,
 * so no call order is required.
 */
package app.factory

import ads.AdGroup
import ads.AdPlaybackState

import analytics.AnalyticsListener
import analytics.EventTime

import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Layout
import android.view.View

import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.d2_2

import callbacks.ResultCallback

import chunk.ChunkExtractor

import collect.ImmutableCollection
import collect.ImmutableList
import collect.RegularImmutableList

import com.facebook.react.bridge.queue.QueueThreadExceptionHandler
import com.facebook.react.common.mapbuffer.ReadableMapBuffer
import com.facebook.react.interfaces.exceptionmanager.ReactJsExceptionHandler
import com.facebook.react.views.debuggingoverlay.DebuggingOverlayManager
import com.facebook.react.views.drawer.ReactDrawerLayoutManager
import com.facebook.react.views.image.ReactImageManager
import com.facebook.react.views.modal.ReactModalHostManager
import com.facebook.react.views.progressbar.ReactProgressBarViewManager
import com.facebook.react.views.scroll.ReactHorizontalScrollContainerViewManager
import com.facebook.react.views.scroll.ReactHorizontalScrollViewManager
import com.facebook.react.views.scroll.ReactScrollViewManager
import com.facebook.react.views.swiperefresh.SwipeRefreshLayoutManager
import com.facebook.react.views.switchview.ReactSwitchManager
import com.facebook.react.views.text.ReactRawTextManager
import com.facebook.react.views.text.ReactTextViewManager
import com.facebook.react.views.text.ReactVirtualTextViewManager
import com.facebook.react.views.text.frescosupport.FrescoBasedReactTextInlineImageViewManager
import com.facebook.react.views.textinput.ReactTextInputManager
import com.facebook.react.views.unimplementedview.ReactUnimplementedViewManager
import com.facebook.react.views.view.ReactViewManager
import com.google.common.base.Preconditions
import com.google.firebase.components.ComponentRegistrar
import com.swmansion.gesturehandler.react.RNGestureHandlerButtonViewManager
import com.swmansion.gesturehandler.react.RNGestureHandlerRootViewManager
import com.swmansion.reanimated.ReanimatedMessageQueueThreadBase

import components.RegistrarProcessor

import container.ContainerExtractor

import events.MessagingEvent

import expo.modules.ExpoReactHostFactory

import extractor.Extractor
import extractor.TrackOutput

import graphics.Insets

import insets.WindowInsetsBuilder

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.util.Collections

import javax.inject.Provider

import matroska.MatroskaExtractor

import media.BundleCreator
import media.Bundleable
import media.Format

import primitives.IntArrayAsList

import selection.SelectionOverride
import selection.TrackSelectionOverride

import source.LoadEventInfo
import source.MediaLoadData
import source.SourceHolder
import source.TrackGroup
import source.TrackGroupArray

import tasks.Continuation
import tasks.Task

import text.Cue

import transport.Transformer

import util.Consumer
import util.ListenerEvent
import util.MimeTypes

import video.ColorInfo
import video.VideoSize

// Each instance serves a single role, selected by its type.
class MultiTypeFactory(
    @JvmField val type: Int,
) : SupportChecker,
    Consumer,
    BundleCreator,
    Transformer,
    RegistrarProcessor,
    Continuation,
    ResultCallback,
    QueueThreadExceptionHandler,
    OnApplyWindowInsetsListener,
    ReactJsExceptionHandler,
    ListenerEvent,
    Provider<Any> {
    /**
     * The extra arguments are accepted only to match a caller's signature and are dropped, so an
     * instance built this way differs from one built with type alone only in the value of type.
     */
    constructor(
        eventTime: EventTime,
        loadEventInfo: LoadEventInfo,
        mediaLoadData: MediaLoadData,
        type: Int,
    ) : this(type)

    companion object {
        // Returns null for text containers, a Matroska/WebM extractor for those containers and the default extractor otherwise.
        @JvmStatic
        fun createChunkExtractor(
            trackType: Int,
            format: Format,
            enableExtraTrack: Boolean,
            closedCaptionFormats: ArrayList<Format>,
            trackOutput: TrackOutput,
        ): ChunkExtractor? {
            // The container MIME type may be null, and the extractor choice below handles that
            // case.
            val mimeType = format.containerMimeType
            return if (MimeTypes.isText(mimeType)) {
                null
            } else {
                // Uses a prefix match, so parameters after the base type still count: "video/webm;
                // codecs=vp9" starts with "video/webm" and gets the Matroska extractor, while
                // "video/mp4" or a null type falls through to the default extractor.
                val extractor: Extractor =
                    if (mimeType == null ||
                        !mimeType.startsWith("video/webm") &&
                        !mimeType.startsWith("audio/webm") &&
                        !mimeType.startsWith("application/webm") &&
                        !mimeType.startsWith("video/x-matroska") &&
                        !mimeType.startsWith("audio/x-matroska") &&
                        !mimeType.startsWith("application/x-matroska")
                    ) {
                        // The flag value depends only on enableExtraTrack. The closed-caption
                        // formats and track output go only to the default extractor; the Matroska
                        // branch receives neither.
                        val flags = if (enableExtraTrack) 4 else 0
                        ContainerExtractor(flags, null, null, closedCaptionFormats, trackOutput)
                    } else {
                        MatroskaExtractor(1)
                    }
                // The chosen extractor is wrapped together with the track type and the full
                // format, so the returned object is never null outside the text case.
                ChunkExtractor(extractor, trackType, format)
            }
        }
    }

    /**
     * Reports no support for every combination of arguments, whatever the type.
     */
    override fun isSupported(
        fileType: Int,
        sampleRate: Int,
        channelConfig: Int,
        audioFormat: Int,
        encoding: Int,
    ): Boolean = false

    /**
     * The argument must be a SourceHolder, or the cast throws ClassCastException before anything
     * is released.
     */
    override fun accept(t: Any?) {
        (t as SourceHolder).mediaSource.release()
    }

    /**
     * Encodes into a new in-memory stream and returns its bytes. An IOException is swallowed, so
     * the result then holds only whatever reached the stream before the failure, possibly nothing.
     * A wrong argument type still throws, because only IOException is caught.
     */
    override fun apply(t: Any?): Any =
        ByteArrayOutputStream().apply {
            try {
                com.google.firebase.messaging.p_2.a.encode(t as MessagingEvent, this)
            } catch (_: IOException) {
                // Ignored
            }
        }.toByteArray()

    /**
     * Keys are field indices converted with Character.MAX_RADIX (36): indices 0 to 9 become "0" to
     * "9", 10 becomes "a" and 16 becomes "g". Any type not listed, including 0 and 1, falls to the
     * VideoSize branch.
     */
    override fun fromBundle(bundle: Bundle): Bundleable {
        // Read once up front because the type 3 and type 12 branches both decode nested track
        // groups with it.
        val trackGroupCreator = TrackGroup.CREATOR
        return when (type) {
            2 -> {
                val list = bundle.getParcelableArrayList<Bundle>(0.toString(Character.MAX_RADIX))

                val formats: ImmutableCollection =
                    if (list == null) {
                        // Only initializes the list class; the empty list is used.
                        ImmutableList.EMPTY_ITERATOR
                        RegularImmutableList.EMPTY
                    } else {
                        kotlin.jvm.internal.h_2.d(Format.CREATOR, list)
                    }

                // A bundle without key "1" yields a group whose id is the empty string.
                val id = bundle.getString(1.toString(Character.MAX_RADIX), "")
                TrackGroup(id, formats.toTypedArray())
            }

            3 -> {
                TrackGroupArray.EMPTY
                // A missing list under key "0" gives an empty array, so the result is a
                // TrackGroupArray with no groups rather than an error.
                val trackGroups =
                    bundle.getParcelableArrayList<Bundle>(0.toString(Character.MAX_RADIX))?.let { list ->
                        kotlin.jvm.internal.h_2.d(
                            trackGroupCreator,
                            list,
                        ).toTypedArray()
                    } ?: emptyArray()
                TrackGroupArray(trackGroups)
            }

            4 -> {
                AdPlaybackState.NONE
                // Each nested bundle goes through the AdGroup creator and is cast. A missing key
                // "1" gives zero ad groups.
                val adGroups =
                    bundle.getParcelableArrayList<Bundle>(1.toString(Character.MAX_RADIX))?.let { list ->
                        list.map { AdGroup.CREATOR.fromBundle(it) as AdGroup }.toTypedArray()
                    } ?: emptyArray()

                val contentPositionMs = bundle.getLong(2.toString(Character.MAX_RADIX), 0)
                val contentDurationMs = bundle.getLong(3.toString(Character.MAX_RADIX), -9223372036854775807L)
                // Bundle.getInt without a default returns 0 when key "4" is absent.
                val mediaItemIndex = bundle.getInt(4.toString(Character.MAX_RADIX))
                AdPlaybackState(adGroups, contentPositionMs, contentDurationMs, mediaItemIndex)
            }

            // durationMs reads 0 when key "0" is absent, and groupIndex reads -1 when key "1" is
            // absent.
            5 -> {
                val durationMs = bundle.getLong(0.toString(Character.MAX_RADIX))
                val groupIndex = bundle.getInt(1.toString(Character.MAX_RADIX), -1)

                val uris =
                    bundle
                        .getParcelableArrayList<Uri>(2.toString(Character.MAX_RADIX))
                        ?.toTypedArray()
                        ?: emptyArray()
                // Absent arrays become empty arrays, so the constructor never receives null for
                // uris, types or durations.
                val types =
                    bundle.getIntArray(3.toString(Character.MAX_RADIX))
                        ?: intArrayOf()
                val durationsUs =
                    bundle.getLongArray(4.toString(Character.MAX_RADIX))
                        ?: longArrayOf()
                val adResumePositionUs = bundle.getLong(5.toString(Character.MAX_RADIX))
                val isPlaceholder = bundle.getBoolean(6.toString(Character.MAX_RADIX))
                AdGroup.CREATOR

                // The constructor takes types before uris, although the bundle stores uris under
                // key "2" and types under key "3".
                AdGroup(
                    durationMs,
                    groupIndex,
                    types,
                    uris,
                    durationsUs,
                    adResumePositionUs,
                    isPlaceholder,
                )
            }

            // Every absent field gets a sentinel: -Float.MAX_VALUE for floats and Int.MIN_VALUE
            // for ints, with opaque black as the fallback for color.
            8 -> {
                Cue.EMPTY
                Cue(
                    bundle.getCharSequence(0.toString(Character.MAX_RADIX)),
                    bundle.getSerializable(1.toString(Character.MAX_RADIX)) as Layout.Alignment?,
                    bundle.getSerializable(2.toString(Character.MAX_RADIX)) as Layout.Alignment?,
                    bundle.getParcelable<Bitmap>(3.toString(Character.MAX_RADIX)),
                    if (bundle.containsKey(4.toString(Character.MAX_RADIX)) &&
                        bundle.containsKey(5.toString(Character.MAX_RADIX))
                    ) {
                        // Keys "4" and "5" are read as a pair. For example, a bundle with "4" but
                        // no "5" yields -Float.MAX_VALUE and Int.MIN_VALUE for both fields,
                        // dropping the stored float.
                        bundle.getFloat(4.toString(Character.MAX_RADIX))
                    } else {
                        -Float.MAX_VALUE
                    },
                    if (bundle.containsKey(4.toString(Character.MAX_RADIX)) &&
                        bundle.containsKey(5.toString(Character.MAX_RADIX))
                    ) {
                        bundle.getInt(5.toString(Character.MAX_RADIX))
                    } else {
                        Int.MIN_VALUE
                    },
                    if (bundle.containsKey(6.toString(Character.MAX_RADIX))) {
                        bundle.getInt(6.toString(Character.MAX_RADIX))
                    } else {
                        Int.MIN_VALUE
                    },
                    if (bundle.containsKey(7.toString(Character.MAX_RADIX))) {
                        bundle.getFloat(7.toString(Character.MAX_RADIX))
                    } else {
                        -Float.MAX_VALUE
                    },
                    if (bundle.containsKey(8.toString(Character.MAX_RADIX))) {
                        bundle.getInt(8.toString(Character.MAX_RADIX))
                    } else {
                        Int.MIN_VALUE
                    },
                    if (bundle.containsKey(10.toString(Character.MAX_RADIX)) &&
                        bundle.containsKey(9.toString(Character.MAX_RADIX))
                    ) {
                        // Keys "9" and "a" (index 10) form a second pair. Both must be present, or
                        // the int and the float both get their sentinels.
                        bundle.getInt(9.toString(Character.MAX_RADIX))
                    } else {
                        Int.MIN_VALUE
                    },
                    if (bundle.containsKey(10.toString(Character.MAX_RADIX)) &&
                        bundle.containsKey(9.toString(Character.MAX_RADIX))
                    ) {
                        bundle.getFloat(10.toString(Character.MAX_RADIX))
                    } else {
                        -Float.MAX_VALUE
                    },
                    if (bundle.containsKey(11.toString(Character.MAX_RADIX))) {
                        bundle.getFloat(
                            11.toString(
                                Character.MAX_RADIX,
                            ),
                        )
                    } else {
                        -Float.MAX_VALUE
                    },
                    if (bundle.containsKey(12.toString(Character.MAX_RADIX))) {
                        bundle.getFloat(
                            12.toString(
                                Character.MAX_RADIX,
                            ),
                        )
                    } else {
                        -Float.MAX_VALUE
                    },
                    // The flag only counts when a color is present as well.
                    bundle.getBoolean(14.toString(Character.MAX_RADIX), false) &&
                        bundle.containsKey(13.toString(Character.MAX_RADIX)),
                    if (bundle.containsKey(13.toString(Character.MAX_RADIX))) {
                        // Without key 13 the color falls back to opaque black, and the flag above is
                        // forced to false.
                        bundle.getInt(13.toString(Character.MAX_RADIX))
                    } else {
                        Color.BLACK
                    },
                    if (bundle.containsKey(15.toString(Character.MAX_RADIX))) {
                        bundle.getInt(15.toString(Character.MAX_RADIX))
                    } else {
                        Int.MIN_VALUE
                    },
                    if (bundle.containsKey(16.toString(Character.MAX_RADIX))) {
                        bundle.getFloat(16.toString(Character.MAX_RADIX))
                    } else {
                        // Key "g" (index 16) defaults to 0f, not to the float sentinel used by the
                        // other fields.
                        0f
                    },
                )
            }

            11 -> {
                // For example, groupIndex 2, tracks [0, 3] and trackType 1 pass the check and
                // build the override.
                val groupIndex = bundle.getInt(0.toString(Character.MAX_RADIX), -1)
                val tracks = bundle.getIntArray(1.toString(Character.MAX_RADIX))
                val trackType = bundle.getInt(2.toString(Character.MAX_RADIX), -1)

                // Runs before the tracks check, so a bundle with no group index or track type fails
                // here with IllegalArgumentException, since both default to -1.
                Preconditions.checkArgument(groupIndex >= 0 && trackType >= 0)

                // The tracks array is required; a missing key throws NullPointerException here.
                SelectionOverride(groupIndex, trackType, tracks!!)
            }

            12 -> {
                // Both the nested track group bundle under "0" and the index array under "1" are
                // required, and a missing one throws NullPointerException.
                val trackGroup =
                    trackGroupCreator.fromBundle(bundle.getBundle(0.toString(Character.MAX_RADIX))!!) as TrackGroup
                val trackIndices = bundle.getIntArray(1.toString(Character.MAX_RADIX))!!

                // An empty array maps to an empty list. Otherwise the whole array is passed with
                // start 0 and end equal to its length: [3, 5] gives (0, 2, [3, 5]).
                val trackIndicesList =
                    if (trackIndices.isEmpty()) {
                        Collections.emptyList<Int>()
                    } else {
                        IntArrayAsList(0, trackIndices.size, trackIndices)
                    }

                TrackSelectionOverride(trackGroup, trackIndicesList)
            }

            14 -> {
                ColorInfo.CREATOR
                // The three ints default to -1 when absent. The byte array under key "3" is null
                // when absent, and it is passed first to the constructor.
                val colorSpace = bundle.getInt(0.toString(Character.MAX_RADIX), -1)
                val colorRange = bundle.getInt(1.toString(Character.MAX_RADIX), -1)
                val colorTransfer = bundle.getInt(2.toString(Character.MAX_RADIX), -1)

                val hdrStaticInfo = bundle.getByteArray(3.toString(Character.MAX_RADIX))
                ColorInfo(hdrStaticInfo, colorSpace, colorRange, colorTransfer)
            }

            else -> {
                // An empty bundle yields width 0, height 0, rotation 0 and pixel ratio 1.0. Pixel
                // ratio is the first constructor argument even though it is stored last.
                val width = bundle.getInt(0.toString(Character.MAX_RADIX), 0)
                val height = bundle.getInt(1.toString(Character.MAX_RADIX), 0)
                val rotationDegrees = bundle.getInt(2.toString(Character.MAX_RADIX), 0)
                val pixelRatio = bundle.getFloat(3.toString(Character.MAX_RADIX), 1.0f)
                VideoSize(pixelRatio, width, height, rotationDegrees)
            }
        }
    }

    /**
     * The task argument is never read. Type 22 returns 403 and every other type returns -1, boxed
     * as Any.
     */
    override fun resolveCode(code: Task): Any =
        when (type) {
            22 -> {
                com.google.firebase.messaging.i_2.c
                403
            }

            else -> {
                com.google.firebase.messaging.i_2.c
                -1
            }
        }

    /**
     * Returns the registrar's own component list unchanged, whatever the type.
     */
    override fun getComponents(registrar: ComponentRegistrar): List<*> = registrar.getComponents()

    /**
     * Builds a new instance on each call, so callers never share a manager through this provider.
     * Types 0 to 17 map to specific managers. Any other value, negative or above 17, yields the
     * gesture handler button manager, so the result is never null despite the nullable return
     * type.
     */
    override fun get(): Any? =
        when (type) {
            0 -> {
                DebuggingOverlayManager()
            }

            1 -> {
                ReactDrawerLayoutManager()
            }

            2 -> {
                ReactRawTextManager()
            }

            3 -> {
                ReactTextInputManager()
            }

            4 -> {
                ReactTextViewManager()
            }

            5 -> {
                ReactViewManager()
            }

            6 -> {
                ReactVirtualTextViewManager()
            }

            7 -> {
                ReactUnimplementedViewManager()
            }

            8 -> {
                ReactHorizontalScrollViewManager()
            }

            9 -> {
                ReactHorizontalScrollContainerViewManager()
            }

            10 -> {
                ReactProgressBarViewManager()
            }

            11 -> {
                ReactScrollViewManager()
            }

            12 -> {
                ReactSwitchManager()
            }

            13 -> {
                SwipeRefreshLayoutManager()
            }

            14 -> {
                FrescoBasedReactTextInlineImageViewManager()
            }

            15 -> {
                ReactImageManager()
            }

            16 -> {
                ReactModalHostManager()
            }

            17 -> {
                RNGestureHandlerRootViewManager()
            }

            else -> {
                RNGestureHandlerButtonViewManager()
            }
        }

    /**
     * The exception, which may be null, is passed on unchanged, and type plays no part.
     */
    override fun handleException(e: Exception?) {
        ReanimatedMessageQueueThreadBase.a(e)
    }

    /**
     * Every branch performs the same cast and nothing else. A listener that is null or not an
     * AnalyticsListener fails with an exception, and any other listener leaves no effect.
     */
    override fun invoke(listener: Any?) {
        when (type) {
            0 -> {
                listener as AnalyticsListener
            }

            1 -> {
                listener as AnalyticsListener
            }

            else -> {
                listener as AnalyticsListener
            }
        }
    }

    override fun onApplyWindowInsets(
        v: View,
        insets: WindowInsetsCompat,
    ): WindowInsetsCompat {
        // Both branches start from the insets returned by the view's own inset handling, not from
        // the raw insets argument.
        val appliedInsets = ViewCompat.onApplyWindowInsets(v, insets)
        // Build.VERSION_CODES.R is API level 30. Devices on that level or newer build a fresh
        // insets object, and older ones take the single call on the else line.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Only left, right and bottom of this value are reused; the top is replaced by 0 on
            // the next lines.
            val statusBarInsets = appliedInsets.a.f(1)
            val builder = WindowInsetsBuilder(13)
            // Keeps the insets of type 1 but drops their top edge.
            (builder.impl as d2_2).c(1, Insets.of(statusBarInsets.left, 0, statusBarInsets.right, statusBarInsets.bottom))
            (builder.impl as d2_2).b()
        } else {
            appliedInsets.f(appliedInsets.b(), 0, appliedInsets.c(), appliedInsets.a())
        }
    }

    /**
     * The error map is handed on as is, independent of type.
     */
    override fun reportJsException(errorMap: ReadableMapBuffer) {
        ExpoReactHostFactory.a(errorMap)
    }
}
