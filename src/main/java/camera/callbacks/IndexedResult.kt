package camera.callbacks

import results.CaptureResult

/** A capture result with the index of the request it answers. */
class IndexedResult(
    val index: Int,
    val result: CaptureResult,
)
