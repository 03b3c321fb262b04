/*
 * Adds a suspending MineRepository extension that sends a multipart icon upload through the second
 * API service on the IO dispatcher.
 */
package unnamed

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody
import okhttp3.RequestBody

suspend fun MineRepository.uploadCustomerIcon(
    id: RequestBody,
    toSaveDb: RequestBody,
    file: MultipartBody.Part
) =
    withContext(Dispatchers.IO) {
        callWithContext {
            // The parts are passed on unchanged, so callers must build each RequestBody and the
            // file part themselves.
            ApiServiceProvider.getService2().uploadCustomerIcon(id, toSaveDb, file)
        }
    }
