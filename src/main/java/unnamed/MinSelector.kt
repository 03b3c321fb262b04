package unnamed

object MinSelector {
    fun findMin(collection: Collection<Sortable>): Sortable {
        // If assertions are disabled, an empty collection fails later at min!! with a
        // NullPointerException.
        assert(!collection.isEmpty())
        var min: Sortable? = null
        for (t in collection) {
            // Keys that cannot be compared keep the current pick.
            if (min == null || (Comparables.compare(min.sortKey(), t.sortKey()) ?: 0) > 0) {
                min = t
            }
        }
        return min!!
    }
}
