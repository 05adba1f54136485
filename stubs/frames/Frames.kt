// Stand-in for the camera library's analysed frame size.
package frames

class FrameInfo(
    @JvmField val width: Int,
    @JvmField val height: Int,
)
