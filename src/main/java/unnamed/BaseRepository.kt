package unnamed

import cn.pelvolor.takewithone.data.TakeWithOneResponse
import kotlinx.coroutines.coroutineScope

open class BaseRepository {
    suspend fun <T> safeApiCall(call: suspend () -> Result<T>, message: String): Result<T> {
        // Any exception thrown by the call is caught and wrapped with the given message as cause
        // chain, so callers only ever see Result.
        return try {
            // The call runs once; its result serves both this description and the return
            val result = call()
            val callDescription = "safeApiCall+call: ${result}"
            result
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
                Result.Success(response.data as T)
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

    /**
     * The block yields a Result (most often through handleResponse); an exception it throws
     * becomes Result.Error carrying errorMessage, as in safeApiCall.
     */
    suspend fun <T> callWithContext(
        apiCall: suspend () -> Result<T>,
        errorMessage: String
    ): Result<T> {
        return safeApiCall(apiCall, errorMessage)
    }

    /**
     * A server answer as a Result: rst 0 gives Result.Success(data), any other rst Result.Error.
     */
    suspend fun <T> handleResponse(response: TakeWithOneResponse<T>): Result<T> {
        return executeResponse(response)
    }

}
