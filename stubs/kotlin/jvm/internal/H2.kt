// Stand-in for the collection library's obfuscated bundle-list helper.
package kotlin.jvm.internal

import android.os.Bundle
import collect.ImmutableList
import media.BundleCreator

object h_2 {
    /**
     * Restores each bundle through the creator, in order. Inline because Robolectric loads kotlin.* from
     * its parent class loader: a body compiled here would see other android classes than the caller's.
     */
    @Suppress("NOTHING_TO_INLINE")
    inline fun d(
        creator: BundleCreator,
        bundles: List<Bundle>,
    ): ImmutableList = ImmutableList(bundles.map { creator.fromBundle(it) })
}
