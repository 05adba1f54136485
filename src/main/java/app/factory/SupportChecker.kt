package app.factory

/** Tells whether a file of that type can be written with those audio settings. */
interface SupportChecker {
    fun isSupported(
        fileType: Int,
        sampleRate: Int,
        channelConfig: Int,
        audioFormat: Int,
        encoding: Int,
    ): Boolean
}
