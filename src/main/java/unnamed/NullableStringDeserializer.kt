/*
 * Gson deserializer for String fields that reads each element with asString and passes every other
 * value through unchanged.
 */
package unnamed

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

// Empty strings and "null" are both returned as the literal "null".
class NullableStringDeserializer: JsonDeserializer<String> {
    override fun deserialize(
        element: JsonElement,
        type: Type,
        context: JsonDeserializationContext
    ): String {
        // The match is exact, so " " or "NULL" are returned as they are.
        if(element.asString== "" || element.asString== "null") {
            val json = "json element string null:${element.asString}"
            return "null"
        }else{
            element.asString
            return element.asString
        }
    }
}
