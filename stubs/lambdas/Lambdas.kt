// Stand-in for the compiler's deferred calls; kind 14 gives an enum entry's annotations from its proto.
package lambdas

import proto.EnumEntryProto

class DeferredCall(
    @JvmField val owner: Any?,
    @JvmField val kind: Int,
    @JvmField val arg: Any?,
) : () -> Any? {
    override fun invoke(): Any? =
        when (kind) {
            14 -> (arg as EnumEntryProto).annotations
            else -> throw NoWhenBranchMatchedException()
        }
}
