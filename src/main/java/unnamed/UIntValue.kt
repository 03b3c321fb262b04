/*
 * An unsigned int constant typed as the module's UInt class, or an error type if absent; 5 prints
 * as 5.toUInt().
 */
package unnamed

class UIntValue(value: Int) : UnsignedNumber<Int>(value) {
    override fun getType(module: Input): Output {
        val uintClass = module.findUnsignedClass(Primitives.NAMES.UINT)
        return uintClass?.defaultType ?: ErrorTypes.createErrorType("Unsigned type UInt not found")
    }

    override fun toString(): String {
        return value.toString() + ".toUInt()"
    }
}
