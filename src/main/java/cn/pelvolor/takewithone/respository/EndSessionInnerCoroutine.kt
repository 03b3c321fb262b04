package cn.pelvolor.takewithone.respository

import cn.pelvolor.takewithone.data.EndSessionBody
import cn.pelvolor.takewithone.data.ReBackBean
import cn.pelvolor.takewithone.data.TakeWithOneResponse
import unnamed.ApiServiceProvider

/**
 * Sends end-session using the room and session ids held by its outer coroutine.
 */
internal class EndSessionInnerCoroutine(private val outer: EndSessionCoroutine) {
    suspend fun invoke(): TakeWithOneResponse<ReBackBean> {
        // The room id comes before the session id, matching EndSessionBody's constructor order.
        return ApiServiceProvider.getService2().endSession(
            EndSessionBody(outer.roomId, outer.sessionId)
        )
    }
}
