/*
 * Sends a leave request in a JoinInBody, routing handleResult's outcome through
 * callWithContextOrFail with a fixed failure message.
 */
package unnamed

import cn.pelvolor.takewithone.data.JoinInBody

suspend fun TrainplanRepository.getJoinOut(
	courseId: String,
	classId: Int,
	type: Int
): Any? = callWithContextOrFail({
	ApiServiceProvider.getService2().joinOut(JoinInBody(courseId, classId, type)).handleResult()
}, "下课失败")
