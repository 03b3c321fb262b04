/*
 * Holds a room id and a session id and runs the end-session request through the repository's
 * callWithContext, passing itself to the inner coroutine.
 */
package cn.pelvolor.takewithone.respository

import cn.pelvolor.takewithone.data.ReBackBean
import cn.pelvolor.takewithone.data.TakeWithOneResponse
import unnamed.TrainplanRepository

internal class EndSessionCoroutine(
    private val repository: TrainplanRepository,
    val roomId: String,
    val sessionId: Int
) {
    suspend fun invoke(): TakeWithOneResponse<ReBackBean> {
        return repository.callWithContext { EndSessionInnerCoroutine(this).invoke() }
    }
}
