// Stand-in for the camera view library's React Native view and its events; the host can't run here.
package cameraview

import camerasession.CameraError
import com.facebook.react.bridge.WritableMap

/** Keeps the events dispatched to it and the errors given to [onError], in order. */
class CameraView(
    @JvmField val id: Int,
    @JvmField val surfaceId: Int,
) {
    @JvmField val events = ArrayList<Any>()

    @JvmField val errors = ArrayList<CameraError>()

    fun onError(error: CameraError) {
        errors += error
    }
}

data class StartedEvent(
    val surfaceId: Int,
    val viewId: Int,
)

data class StoppedEvent(
    val surfaceId: Int,
    val viewId: Int,
)

data class PreviewStartedEvent(
    val surfaceId: Int,
    val viewId: Int,
)

data class PreviewStoppedEvent(
    val surfaceId: Int,
    val viewId: Int,
)

data class CodeScannedEvent(
    val surfaceId: Int,
    val viewId: Int,
    val data: WritableMap,
)
