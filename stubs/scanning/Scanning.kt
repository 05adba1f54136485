// Stand-in for the barcode library's scanned code.
package scanning

import android.graphics.Point
import android.graphics.Rect

class ScannedCode(
    private val format: Int,
    @JvmField val content: Any?,
    @JvmField val bounds: Rect?,
    @JvmField val corners: Array<Point>?,
) {
    fun format(): Int = format
}
