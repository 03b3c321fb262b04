package unnamed

/**
 * Returns the raw cancelSignup result, with no handleResult check and no failure message.
 */
suspend fun TrainplanRepository.getLogOut(courseId: String, userId: String): Any? = callWithContext {
	ApiServiceProvider.getService2().cancelSignup(courseId, userId)
}
