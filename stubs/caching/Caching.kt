// Stand-in for the compiler's storage of lazily computed values.
package caching

interface Storage {
    fun createLazyValue(compute: () -> Any?): NotNullValue
}

/** A lazily computed value. */
interface NotNullValue {
    operator fun invoke(): Any?
}

/** Computes its lazy values once, under its lock. */
class LockedStorage : Storage {
    override fun createLazyValue(compute: () -> Any?): NotNullValue = LazyValue(this, compute)
}

class LazyValue(
    private val storage: LockedStorage,
    private val compute: () -> Any?,
) : NotNullValue {
    private var computed = false
    private var value: Any? = null

    override fun invoke(): Any? =
        synchronized(storage) {
            if (!computed) {
                value = compute()
                computed = true
            }
            value
        }
}
