package unnamed

import cn.pelvolor.takewithone.data.JoinInBody

/**
 * Not wrapped in callWithContext; the caller supplies the coroutine context and handles errors.
 */
suspend fun joinInBind(courseId: String, classId: Int, type: Int): Any? =
    ApiServiceProvider.getService2().joinIn(JoinInBody(courseId, classId, type))
