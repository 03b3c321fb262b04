/*
 * Wraps one getBadgeDetail request as a suspend function whose body values come from the given
 * XunZhangDetailCoroutine.
 */
package unnamed

import cn.pelvolor.takewithone.data.XunZhangDetailBody

class XunZhangDetailWorker(coroutine: XunZhangDetailCoroutine) : suspend () -> Any? {
	private val coroutine: XunZhangDetailCoroutine

	init {
		this.coroutine = coroutine
	}

	/**
	 * The coroutine's fields are read at call time, and the response comes back untyped as Any?.
	 */
	override suspend fun invoke(): Any? {
		val api: TakeWithOneApi = ApiClient.getService2()
		val body = XunZhangDetailBody(coroutine.badgeId, coroutine.userId, coroutine.type)
		return api.getBadgeDetail(body)
	}

}
