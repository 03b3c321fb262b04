/*
 * Wraps a list of strings as its own type.
 */
package unnamed

class StringList(val values: List<String>)
