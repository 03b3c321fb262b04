/*
 * Wraps a Byte constant, reports the built-in byte type, and prints as value.toByte().
 */
package unnamed

class ByteConstantValue(value: Byte) : WrappedValue<Byte>(value) {
  override fun getType(module: Annotations): Result {
    return module.builtIns.byteType
  }

  override fun toString() = "$value.toByte()"
}
