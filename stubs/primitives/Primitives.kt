// Stand-in for the primitives library's int-array list view.
package primitives

/** The ints of array[start until end], as a list backed by the array. */
class IntArrayAsList(
    start: Int,
    end: Int,
    array: IntArray,
) : List<Int> by array.asList().subList(start, end)
