/*
 * Gson adapter for String fields whose server values may be of any JSON type; writing emits the
 * string or JSON null.
 */
package unnamed

import com.google.gson.JsonParser
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

/**
 * Reads any JSON value into a String field: strings as they are, numbers and booleans as their
 * text, objects and arrays as their JSON text, null as null.
 */
class LenientStringTypeAdapter : TypeAdapter<String>() {
    override fun write(out: JsonWriter, value: String?) {
        out.value(value)
    }

    override fun read(reader: JsonReader): String? {
        return when (reader.peek()) {
            JsonToken.NULL -> {
                reader.nextNull()
                null
            }
            JsonToken.BOOLEAN -> reader.nextBoolean().toString()
            // parseReader consumes the whole nested value, and toString gives its compact JSON, so
            // {"a": 1} becomes {"a":1}.
            JsonToken.BEGIN_OBJECT, JsonToken.BEGIN_ARRAY -> JsonParser.parseReader(reader).toString()
            else -> reader.nextString()
        }
    }
}
