// Stand-in for the transport library's event transformer.
package transport

interface Transformer {
    fun apply(t: Any?): Any
}
