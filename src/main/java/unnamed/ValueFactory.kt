/*
 * Converts plain Kotlin values into AbstractMapper wrappers. toValue picks a wrapper by runtime
 * type: null gets DefaultSourceTask, and each boxed primitive or String gets its own class. Each
 * primitive array becomes a TransformChain of converted elements with a ValueType, and any other
 * type yields null.
 */
package unnamed

object ValueFactory {
    fun toValue(value: Any?): AbstractMapper<*>? {
        return when (value) {
            null -> DefaultSourceTask()
            is Byte -> ByteConstantValue(value)
            is Short -> ShortValue(value)
            is Int -> IntValue(value)
            is Long -> LongValue(value)
            is Char -> CharValue(value)
            is Float -> FloatValue(value)
            is Double -> DoubleValue(value)
            is Boolean -> BooleanSetting(value)
            is String -> StringLiteral(value)
            is ByteArray -> toPrimitiveArrayValue(value.toList(), ValueType.BYTE)
            is ShortArray -> toPrimitiveArrayValue(value.toList(), ValueType.SHORT)
            is IntArray -> toPrimitiveArrayValue(value.toList(), ValueType.INT)
            is LongArray -> toPrimitiveArrayValue(value.toList(), ValueType.LONG)
            is CharArray -> toPrimitiveArrayValue(value.toList(), ValueType.CHAR)
            is FloatArray -> toPrimitiveArrayValue(value.toList(), ValueType.FLOAT)
            is DoubleArray -> toPrimitiveArrayValue(value.toList(), ValueType.DOUBLE)
            is BooleanArray -> toPrimitiveArrayValue(value.toList(), ValueType.BOOLEAN)
            else -> null
        }
    }

    /**
     * The lambda ignores its argument and always returns the given type, unlike
     * toPrimitiveArrayValue, which derives the type from the context.
     */
    fun toArrayValue(value: List<AbstractMapper<*>>, type: KotlinType): TransformChain =
        TransformChain(value) { type }

    // Elements that cannot be converted are skipped; the array type is resolved lazily from the context
    fun toPrimitiveArrayValue(value: List<*>, elementType: ValueType): TransformChain =
        TransformChain(value.toList().mapNotNull { toValue(it) }) { it.builtIns.arrayTypeOf(elementType) }
}
