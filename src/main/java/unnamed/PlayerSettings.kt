/*
 * Declares a player's flag setters, option setters and playback queries, plus permission checks
 * that depend on its networkState.
 */
package unnamed

interface PlayerSettings {

    var classIdentifiers: Set<ClassIdentifier>
    var networkState: NetworkState

    fun setAutoplay(autoplay: Boolean)
    fun setLooping(looping: Boolean)
    fun setPaused(paused: Boolean)
    fun setFullscreen(fullscreen: Boolean)
    fun setCaching(caching: Boolean)
    fun setStreamingEnabled(enabled: Boolean)
    fun setDebugMode(enabled: Boolean)

    fun setSpeed(speed: Speed)
    fun setQuality(quality: Quality)
    fun setFilters(filters: Set<Filter>)
    fun setClassNameRenderer(dest: ClassNameRenderer)

    fun isPlaying(): Boolean
    fun isMuted(): Boolean



}

/**
 * Downloads need Wi-Fi, while streaming below needs only some connection, so streaming can be
 * allowed when downloading is not.
 */
fun PlayerSettings.isDownloadAllowed(): Boolean {
    return networkState.isWifiConnected()
}

fun PlayerSettings.isStreamingAllowed(): Boolean {
    return networkState.isConnected()
}
