// Stand-in for the compiler's class finder result.
package binaries

import reflect.BinaryClassFile

class FinderResult(
    @JvmField val binaryClass: BinaryClassFile,
)
