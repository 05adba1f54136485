// Stand-in for the camera library's preview stream state.
package preview

enum class StreamState {
    IDLE,
    STREAMING,
}
