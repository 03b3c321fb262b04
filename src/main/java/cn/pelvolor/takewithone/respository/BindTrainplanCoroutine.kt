package cn.pelvolor.takewithone.respository

/**
 * Holds the bind request's values; only BindDeviceLambda reads them, through this instance.
 */
internal class BindTrainplanCoroutine(
    private val repository: TrainplanRepository,
    val deviceNo: String,
    val phone: String,
    val token: String
) {
    suspend fun invoke(): Result<FingerBody> {
        return repository.callWithContext { BindDeviceLambda(this).invoke() }
    }
}
