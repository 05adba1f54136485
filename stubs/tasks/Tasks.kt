// Stand-in for the tasks library's task and continuation.
package tasks

class Task

interface Continuation {
    fun resolveCode(code: Task): Any
}
