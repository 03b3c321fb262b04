/*
 * Builds the pages map with nested builders: section() runs its block on a new Section, which
 * collects items and a current choice, then stores the built key and parameters.
 */
package unnamed

class PageRegistry {
    val pages = mutableMapOf<String, ReceiverAndParameters>()

    inner class Page(val name: String) {
        fun section(name: String, block: Section.() -> Unit) {
            val section = Section(name).apply(block)
            val entry = section.build()
            // A later section with the same key replaces the earlier one.
            pages[entry.first] = entry.second
        }

        inner class Section(val name: String) {
            private val entries = mutableListOf<Pair<String, ItemMap?>>()
            /**
             * Only the last select() or entry() call counts, and entry() drops any map; with
             * neither, the name is "V" and the map null.
             */
            private var current: Pair<String, ItemMap?> = "V" to null

            fun entry(entry: Entry) {
                current = entry.key to null
            }

            fun select(name: String, vararg options: DisplayOptions) {
                current = name to ItemMap(options.withIndex().associateBy({ it.index }, { it.value }))
            }

            fun item(name: String, vararg options: DisplayOptions) {
                // An item without options stores null; otherwise options are keyed by position, so
                // item("a", x, y) gives {0=x, 1=y}.
                entries += name to if (options.isEmpty()) null else ItemMap(
                    options.withIndex().associateBy({ it.index }, { it.value })
                )
            }

            fun build(): Pair<String, ReceiverAndParameters> {
                return KeyFormat.SECTION.key(this@Page.name, KeyFormat.SECTION.descriptor(this.name, entries.map { it.first }, current.first)) to ReceiverAndParameters(current.second, entries.map { it.second })
            }
        }
    }
}
