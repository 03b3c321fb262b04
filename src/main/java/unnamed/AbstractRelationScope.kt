/*
 * Scope base that keeps an optional relation type and leaves creating the binding provider to
 * subclasses.
 */
package unnamed

abstract class AbstractRelationScope(classId: ClassIdentifier, relation: RelationType?, annotations: Annotations) :
    ScopeBase(annotations, classId) {
    private val relation: RelationType?
    open fun hasColumn(name: Owner): Boolean {
        val table: Table = table
        // Only a LocalTable exposes column names here, so any other kind of table reports that it
        // has no column.
        return (table is LocalTable
                && table.columnNames.contains(name))
    }

    abstract fun createBindingProvider(): BindingProvider?

    init {
        this.relation = relation
    }
}
