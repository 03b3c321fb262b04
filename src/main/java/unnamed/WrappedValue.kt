/*
 * Abstract subtype of BaseOption whose constructor passes its value straight to the parent.
 */
package unnamed

abstract class WrappedValue<T>(value: T) : BaseOption<T>(value)
