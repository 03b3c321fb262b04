package unnamed

import cn.pelvolor.takewithone.data.getPhotoLibraryByTimeBody

/**
 * All six arguments go unchanged, in this order, into getPhotoLibraryByTimeBody, which
 * callWithContext then sends.
 */
suspend fun TrainplanRepository.getPhotoLibraryByTime(
	page: Int,
	size: Int,
	startTime: String,
	endTime: String,
	type: Int,
	status: Int
) = callWithContext { ApiServiceProvider.getService2().getPhotoLibraryByTime(getPhotoLibraryByTimeBody(page, size, startTime, endTime, type, status)) }
