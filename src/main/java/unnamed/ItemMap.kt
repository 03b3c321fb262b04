/*
 * Wraps a read-only map from Int keys to Item values.
 */
package unnamed

class ItemMap(val items: Map<Int, Item>)
