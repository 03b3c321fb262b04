package cn.pelvolor.takewithone.respository

internal class EndSessionCoroutine(
    private val repository: TrainplanRepository,
    val sessionToken: String,
    val sessionNumber: Int
) {
    /**
     * Runs the network call through the repository's callWithContext rather than calling the
     * service directly.
     */
    suspend fun invoke(): Result<baseBodyEnd> {
        return repository.callWithContext { EndSessionInnerCoroutine(this).invoke() }
    }
}
