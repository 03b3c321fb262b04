/*
 * Lets Gson read addresses that the server sends as objects, as plain strings or as arrays. The
 * object form accepts two spellings for each code, and every missing or null field becomes an
 * empty string.
 */
package unnamed

import cn.pelvolor.takewithone.data.Address
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.lang.reflect.Type

/**
 * Reads a venue address: an object with Address's fields (city, cityCode, detail, province,
 * provinceCode; the codes also as city_code, province_code), or a plain string, which becomes the
 * detail. Anything else (an array such as an empty []) gives no address.
 */
class AddressTypeAdapter : JsonDeserializer<Address?> {
    override fun deserialize(element: JsonElement, type: Type, context: JsonDeserializationContext): Address? {
        return when {
            element.isJsonObject -> {
                val o = element.asJsonObject
                Address(o.text("city"), o.text("cityCode", "city_code"), o.text("detail"), o.text("province"), o.text("provinceCode", "province_code"))
            }
            // A number or boolean also becomes the detail, as its text.
            element.isJsonPrimitive -> Address("", "", element.asString, "", "")
            else -> null
        }
    }

    private fun JsonObject.text(vararg names: String): String {
        // Names are tried in order, so "cityCode" is used before "city_code" when both are
        // present.
        val e = names.asSequence().mapNotNull { get(it) }.firstOrNull()
        // JSON null gives ""; a nested object or array is kept as its JSON text.
        return if (e == null || e.isJsonNull) "" else if (e.isJsonPrimitive) e.asString else e.toString()
    }
}
