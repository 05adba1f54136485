// Stand-in for the media library's MIME type helper and callback interfaces.
package util

object MimeTypes {
    /** True when the top-level type, before '/', is "text". */
    @JvmStatic
    fun isText(mimeType: String?): Boolean = mimeType != null && mimeType.substringBefore('/') == "text"
}

interface Consumer {
    fun accept(t: Any?)
}

interface ListenerEvent {
    fun invoke(listener: Any?)
}
