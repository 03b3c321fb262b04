package unnamed

import cn.pelvolor.takewithone.data.Address
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.lang.reflect.Type

/**
 * Reads a venue address: an object with the fields named as Address's columns (city, city_code,
 * detail, province, province_code), or a plain string, which becomes the detail. Anything else
 * (null, an array such as an empty []) gives no address.
 */
class AddressTypeAdapter : JsonDeserializer<Address?> {
    override fun deserialize(element: JsonElement, type: Type, context: JsonDeserializationContext): Address? {
        return when {
            element.isJsonObject -> {
                val o = element.asJsonObject
                Address(o.text("city"), o.text("city_code"), o.text("detail"), o.text("province"), o.text("province_code"))
            }
            element.isJsonPrimitive -> Address("", "", element.asString, "", "")
            else -> null
        }
    }

    private fun JsonObject.text(name: String): String {
        val e = get(name)
        return if (e == null || e.isJsonNull) "" else if (e.isJsonPrimitive) e.asString else e.toString()
    }
}
