/*
 * Wraps the three ids in a JoinInBody and returns the joinIn reply unchanged.
 */
package unnamed

import cn.pelvolor.takewithone.data.JoinInBody

suspend fun joinInBind(roomId: String, sessionId: Int, customerId: Int): Any? =
    ApiServiceProvider.getService2().joinIn(JoinInBody(roomId, sessionId, customerId))
