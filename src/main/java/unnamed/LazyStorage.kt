/*
 * A value supplier that also reports whether its stored value is valid.
 */
package unnamed

interface LazyStorage<out T> : Function0<T> {
    val isValid: Boolean
}
