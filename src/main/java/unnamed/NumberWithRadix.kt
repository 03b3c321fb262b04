/*
 * Immutable pair of a number string and a radix, compared by value.
 */
package unnamed

data class NumberWithRadix(val number: String, val radix: Int) {
}
