package cn.pelvolor.takewithone.respository

import cn.pelvolor.takewithone.data.EndSessionBody

/**
 * Sends end-session using the token and number held by its outer coroutine.
 */
internal class EndSessionInnerCoroutine(private val outer: EndSessionCoroutine) {
    suspend fun invoke(): Result<baseBodyEnd> {
        // Token comes before number, matching EndSessionBody's constructor order.
        return ServiceCreator.getService().endSession(
            EndSessionBody(outer.sessionToken, outer.sessionNumber)
        )
    }
}
