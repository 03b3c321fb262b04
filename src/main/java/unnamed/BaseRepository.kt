package unnamed

import cn.pelvolor.takewithone.data.TakeWithOneResponse
import kotlinx.coroutines.coroutineScope

open class BaseRepository {
    suspend fun <T> safeApiCall(call: suspend () -> Result<T>, message: String): Result<T> {
        // Any exception thrown by the call is caught and wrapped with the given message as cause
        // chain, so callers only ever see Result.
        return try {
            // The call runs once for this description and once more for the returned result
            val callDescription = "safeApiCall+call: ${call()}"
            call()
        } catch (e: Exception) {
            // This description is built but never logged or returned.
            val errorDescription = "safeApiCall: ${e.toString()}"
            Result.Error(Exception(message, e))
        }
    }
    suspend fun <T> executeResponse(response: TakeWithOneResponse<out T>): Result<T> {
        return coroutineScope {
            // A rst of 0 means success; any other code becomes a ResponseException carrying rst
            // and msg.
            if (response.rst == 0) {
                val description = "executeResponse: ${response.data}"
                Result.Success(response.data)
            } else {
                val description = "executeResponse: ${response.msg}"
                Result.Error(ResponseException(response.rst, response.msg))
            }
        }
    }
    suspend fun <T> callWithContext(
        call: suspend () -> TakeWithOneResponse<T>
    ): TakeWithOneResponse<T> {
        // The call runs once in the caller's context, with no dispatcher switch.
        return call()
    }

}
