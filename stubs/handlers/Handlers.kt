// Stand-in for the host's resource handle, implemented by what owns the resource.
package handlers

interface ResourceHandle {
    fun release(value: Any?)
}
