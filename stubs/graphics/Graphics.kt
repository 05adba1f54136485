// Stand-in for the core library's insets value.
package graphics

data class Insets(
    @JvmField val left: Int,
    @JvmField val top: Int,
    @JvmField val right: Int,
    @JvmField val bottom: Int,
) {
    companion object {
        /**
         * Always builds a new instance, where androidx's Insets.of returns its shared NONE for all
         * zeros.
         */
        @JvmStatic
        fun of(
            left: Int,
            top: Int,
            right: Int,
            bottom: Int,
        ) = Insets(left, top, right, bottom)
    }
}
