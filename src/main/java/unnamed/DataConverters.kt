/*
 * Room calls these to turn list fields into JSON text when storing and back when reading. Gson
 * needs a TypeToken because the element type of a generic list is lost at runtime.
 */
package unnamed

import androidx.room.TypeConverter
import cn.pelvolor.takewithone.data.HeartRateBean
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Room type converters: a list field is stored as one TEXT column holding its JSON. Null stays
 * null in both directions.
 */
class DataConverters {
    private val gson = Gson()

    // CourseInfo.datas (tb_course.datas)
    @TypeConverter
    fun fromHeartRateList(list: CopyOnWriteArrayList<HeartRateBean>?): String? =
        list?.let { gson.toJson(it) }

    /**
     * JSON that parses to null, such as the text null, gives an empty list rather than null, and
     * the result is copied into a CopyOnWriteArrayList.
     */
    @TypeConverter
    fun toHeartRateList(json: String?): CopyOnWriteArrayList<HeartRateBean>? =
        json?.let { CopyOnWriteArrayList(gson.fromJson<List<HeartRateBean>>(it, object : TypeToken<List<HeartRateBean>>() {}.type) ?: emptyList()) }

    // Venue.rules_no (tb_venue.rules_no)
    @TypeConverter
    fun fromStringList(list: List<String>?): String? = list?.let { gson.toJson(it) }

    @TypeConverter
    fun toStringList(json: String?): List<String>? =
        json?.let { gson.fromJson<List<String>>(it, object : TypeToken<List<String>>() {}.type) }
}
