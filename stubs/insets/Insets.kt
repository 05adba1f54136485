// Stand-in for the core library's window insets builder front.
package insets

import androidx.core.view.d2_2

class WindowInsetsBuilder(
    @JvmField val kind: Int,
) {
    @JvmField val impl: Any = d2_2()
}
