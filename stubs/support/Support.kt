// Stand-in for the camera view and class-resolution libraries' support helpers.
package support

import cameraview.CameraView
import resolution.ResolverContext
import runtime.RuntimeField

object SurfaceIds {
    @JvmStatic
    fun surfaceIdOf(view: CameraView): Int = view.surfaceId
}

/** React Native's event dispatcher: here the event is kept by the view it is sent to. */
object EventDispatch {
    @JvmStatic
    fun dispatch(
        view: CameraView,
        event: Any,
    ) {
        view.events += event
    }
}

class TextContent(
    @JvmField val text: String?,
)

class BinaryContent(
    @JvmField val rawValue: String?,
)

object ClassLoading {
    /** The class of that binary name, not initialised, or null when the loader can't find it. */
    @JvmStatic
    fun tryLoad(
        loader: ClassLoader,
        name: String,
    ): Class<*>? =
        try {
            Class.forName(name, false, loader)
        } catch (_: ClassNotFoundException) {
            null
        }
}

object AnnotationLoading {
    /** The field's annotations. */
    @JvmStatic
    fun resolve(
        context: ResolverContext,
        field: RuntimeField,
    ): List<Annotation> = field.field.annotations.toList()
}

/** What a class lookup ends with: found, missing or skipped. */
abstract class LookupResult
