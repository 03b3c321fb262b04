package unnamed

/**
 * All six arguments are handed unchanged to PhotoLibraryFetchLambda, which callWithContext then
 * runs.
 */
suspend fun TrainplanRepository.getPhotoLibraryByTime(
	page: Int,
	size: Int,
	startTime: String,
	endTime: String,
	type: Int,
	status: Int
): Any? = callWithContext(PhotoLibraryFetchLambda(page, size, startTime, endTime, type, status))
