/*
 * Keeps a name and two Int values as public vals, unlike the private repository.
 */
package unnamed

/**
 * 在 repository.callWithContext 中执行 getJoinIn 请求
 */
internal class JoinInSuspendLambda(
    private val repository: TrainplanRepository,
    val name: String,
    val first: Int,
    val second: Int
) {
    /**
     * A new JoinInBodyLambda is made per call, and whatever callWithContext returns is returned.
     */
    suspend operator fun invoke() = repository.callWithContext { JoinInBodyLambda(this).invoke() }
}
