// Stand-in for the camera view library's session, code scanner pipeline and errors.
package camerasession

class CameraSession(
    @JvmField val callback: Any,
)

class CodeScannerPipeline(
    @JvmField val callback: Any,
)

open class CameraError(
    @JvmField val code: Int,
    cause: Throwable?,
) : Throwable(cause)

class DeviceError(
    code: Int,
    cause: Throwable?,
) : CameraError(code, cause)

class SystemError(
    code: Int,
    cause: Throwable?,
) : CameraError(code, cause)
