package unnamed

import android.content.Context
import android.content.SharedPreferences

/**
 * SharedPreferences拓展工具
 */
internal object Analytics {
    lateinit var prefs: SharedPreferences
    var prefsName = "TakeWithOne"
    var mode = 0

    fun init(
        context: Context,
        prefsName: String = this.prefsName,
        mode: Int = this.mode
    ) {
        // This must run before put, or reading the lateinit prefs throws.
        this.prefs = context.getSharedPreferences(prefsName, mode)
    }

    fun put(key: String, value: Any) {
        prefs.edit().run {
            // Only Int, String, Long, Float and Boolean are stored; other types throw. apply()
            // writes asynchronously.
            when (value) {
                is Int -> putInt(key, value)
                is String -> putString(key, value)
                is Long -> putLong(key, value)
                is Float -> putFloat(key, value)
                is Boolean -> putBoolean(key, value)
                else -> throw IllegalArgumentException("SharedPreferences 类型错误")
            }.apply()
        }
    }

}
