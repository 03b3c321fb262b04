/*
 * Wraps an unsigned short constant, resolving its type from the module and printing it as Kotlin
 * source.
 */
package unnamed

internal class UShortLiteral(value: Short) : UnsignedNumber<Short>(value) {
    override fun getType(module: ModuleContext): Output =
        module.getTypeBasedOnNumber(
            Primitives.Unsigned.UShort
        )?.defaultType ?: ErrorTypes.createErrorType("Unsigned type UShort not found")

    /**
     * Short is signed, so -1 prints as "-1.toUShort()".
     */
    override fun toString() = value.toInt().toString() + ".toUShort()"
}
