// Stand-in for the barcode library's value payload: kind 0 text, else raw content.
package payload

class Payload(
    @JvmField val kind: Int,
    @JvmField val data: Any?,
)
