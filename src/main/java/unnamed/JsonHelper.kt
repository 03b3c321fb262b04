/*
 * Serializes any value with a new default Gson on each call; toJson extends any receiver,
 * including null.
 */
package unnamed

import com.google.gson.Gson

object JsonHelper {
    fun toJson(value: Any?): String = Gson().toJson(value)
}

/** The same helper under the names some callers use. */
typealias JsonUtils = JsonHelper
typealias GsonUtils = JsonHelper

fun Any?.toJson(): String = JsonHelper.toJson(this)
