// Stand-in for the camera library's camera state and its error.
package camerastate

class CameraStateInfo(
    @JvmField val type: Int,
    @JvmField val error: StateError?,
)

class StateError(
    @JvmField val code: Int,
    @JvmField val cause: Throwable?,
)
