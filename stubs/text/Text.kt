// Stand-in for the media library's subtitle cue.
package text

import android.graphics.Bitmap
import android.graphics.Color
import android.text.Layout
import media.Bundleable

/**
 * Any mix of text and bitmap is accepted here, unlike the media library's Cue, which requires
 * exactly one of them to be set.
 */
class Cue(
    @JvmField val text: CharSequence?,
    @JvmField val alignment: Layout.Alignment?,
    @JvmField val multiRowAlignment: Layout.Alignment?,
    @JvmField val bitmap: Bitmap?,
    @JvmField val line: Float,
    @JvmField val lineType: Int,
    @JvmField val lineAnchor: Int,
    @JvmField val position: Float,
    @JvmField val positionAnchor: Int,
    @JvmField val textSizeType: Int,
    @JvmField val textSize: Float,
    @JvmField val size: Float,
    @JvmField val bitmapHeight: Float,
    @JvmField val windowColorSet: Boolean,
    @JvmField val windowColor: Int,
    @JvmField val verticalType: Int,
    @JvmField val shearDegrees: Float,
) : Bundleable {
    companion object {
        @JvmField
        val EMPTY =
            Cue(
                "", null, null, null, -Float.MAX_VALUE, Int.MIN_VALUE, Int.MIN_VALUE, -Float.MAX_VALUE, Int.MIN_VALUE,
                Int.MIN_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE, false, Color.BLACK, Int.MIN_VALUE, 0f,
            )
    }
}
