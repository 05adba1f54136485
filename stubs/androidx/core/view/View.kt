// Stand-in for the core library's window insets, their builder and the view helpers.
package androidx.core.view

import android.view.View
import android.view.WindowInsets
import graphics.Insets

interface OnApplyWindowInsetsListener {
    fun onApplyWindowInsets(
        v: View,
        insets: WindowInsetsCompat,
    ): WindowInsetsCompat
}

object ViewCompat {
    /** Lets the view handle the insets, and returns what it leaves of each type. */
    @JvmStatic
    fun onApplyWindowInsets(
        v: View,
        insets: WindowInsetsCompat,
    ): WindowInsetsCompat {
        val builder = WindowInsets.Builder()
        for ((type, i) in insets.a.byType) {
            builder.setInsets(type, android.graphics.Insets.of(i.left, i.top, i.right, i.bottom))
        }
        val left = v.onApplyWindowInsets(builder.build())
        return WindowInsetsCompat(
            insets.a.byType.mapValues { (type, _) -> left.getInsets(type).let { Insets.of(it.left, it.top, it.right, it.bottom) } },
        )
    }
}

/** Insets by type; type 1 holds the status bar insets, which the system window inset getters read. */
class WindowInsetsCompat(
    byType: Map<Int, Insets>,
) {
    @JvmField val a = Impl(byType)

    class Impl(
        @JvmField val byType: Map<Int, Insets>,
    ) {
        /** The insets of [type], zero when absent. */
        fun f(type: Int): Insets = byType[type] ?: Insets.of(0, 0, 0, 0)
    }

    fun b(): Int = a.f(1).left

    fun c(): Int = a.f(1).right

    fun a(): Int = a.f(1).bottom

    /** A copy whose status bar insets, type 1, are replaced. */
    fun f(
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
    ) = WindowInsetsCompat(a.byType + (1 to Insets.of(left, top, right, bottom)))
}

/** Builds a [WindowInsetsCompat] type by type. */
class d2_2 {
    private val byType = LinkedHashMap<Int, Insets>()

    fun c(
        type: Int,
        insets: Insets,
    ) {
        byType[type] = insets
    }

    fun b() = WindowInsetsCompat(byType.toMap())
}
