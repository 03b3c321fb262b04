/*
 * Sends both inherited comparison hooks to one abstract compareItems, so subclasses implement a
 * single comparison.
 */
package unnamed

abstract class ItemCallback : ItemComparator() {
    override fun compareSecondItems(first: Sortable, second: Sortable) {
        compareItems(first, second)
    }

    override fun compareFirstItems(first: Sortable, second: Sortable) {
        compareItems(first, second)
    }

    abstract fun compareItems(first: Sortable, second: Sortable)
}
