// Stand-in for the compiler's unmatched-branch error.
package errors

class UnmatchedBranchException : RuntimeException()
