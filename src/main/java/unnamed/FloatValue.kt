/*
 * Wraps a Float constant, typed as module.types.floatType, printed as "1.5.toFloat()".
 */
package unnamed

class FloatValue(value:Float) : BaseOption<Float>(value) {
    override fun getType(module: ModuleContext): OverflowException = module.types.floatType
    override fun toString(): String = "$value.toFloat()"
}
