/*
 * Holds one SharedPreferences instance and stores or reads single values by key, choosing the
 * typed accessor from each value's runtime type. init must run before any other call, because
 * prefs is lateinit and reading it earlier throws. The alias functions and properties all forward
 * to put, get or prefs.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences

/**
 * SharedPreferences拓展工具
 */
internal object Analytics {
    lateinit var prefs: SharedPreferences
    var prefsName = "TakeWithOne"
    /**
     * 0 is Context.MODE_PRIVATE. prefsName and mode are read as init's defaults only when init is
     * called, so changing them later has no effect until init runs again.
     */
    var mode = 0

    fun init(
        context: Context,
        prefsName: String = this.prefsName,
        mode: Int = this.mode
    ) {
        this.prefs = context.getSharedPreferences(prefsName, mode)
    }

    fun put(key: String, value: Any) {
        // Each put opens its own editor. Every Editor.putX returns that editor, so the when yields
        // it and apply() saves the single value asynchronously. An unsupported type, such as a
        // Double, throws before anything is written.
        prefs.edit().run {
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

    // Callers name put and the preferences under these other names as well.
    fun putString(key: String, value: Any) = put(key, value)
    fun putValue(key: String, value: Any) = put(key, value)
    fun save(key: String, value: Any) = put(key, value)
    fun saveObject(key: String, value: Any) = put(key, value)
    fun setProperty(key: String, value: Any) = put(key, value)
    fun track(key: String, value: Any) = put(key, value)
    fun trackEvent(key: String, value: Any) = put(key, value)
    fun onEvent(key: String, value: Any) = put(key, value)
    fun record(key: String, value: Any) = put(key, value)

    /**
     * Reads the value stored under key with the type of defaultValue (Int, String, Long, Float or
     * Boolean; other types throw), or defaultValue when nothing is stored.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> get(key: String, defaultValue: T): T = when (defaultValue) {
        is Int -> prefs.getInt(key, defaultValue)
        is String -> prefs.getString(key, defaultValue)
        is Long -> prefs.getLong(key, defaultValue)
        is Float -> prefs.getFloat(key, defaultValue)
        is Boolean -> prefs.getBoolean(key, defaultValue)
        else -> throw IllegalArgumentException("SharedPreferences 类型错误")
    } as T

    fun <T> getValue(key: String, defaultValue: T): T = get(key, defaultValue)
    fun getString(key: String, defaultValue: String): String = get(key, defaultValue)

    /**
     * The JVM getter names are renamed here because getPreferences and getSharedPreferences would
     * otherwise clash with the same-signature functions below.
     */
    @get:JvmName("preferencesValue")
    val preferences: SharedPreferences get() = prefs
    @get:JvmName("sharedPreferencesValue")
    val sharedPreferences: SharedPreferences get() = prefs
    fun preferences(): SharedPreferences = prefs
    fun getPreferences(): SharedPreferences = prefs
    fun getSharedPreferences(): SharedPreferences = prefs

}
