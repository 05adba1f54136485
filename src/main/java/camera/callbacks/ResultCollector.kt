package camera.callbacks

import java.util.concurrent.atomic.AtomicBoolean

/** Keeps the newest capture result, and whether one is still awaited. */
class ResultCollector {
    @Volatile
    var latest: IndexedResult? = null

    val pending = AtomicBoolean(false)
}
