/*
 * Scope describing a table by its column and key-column names, with name-based lookups of
 * references and relationships; EmptyTable answers both column queries with empty sets.
 */
package unnamed

interface Table : Scope {
    fun getColumns(): Set<Owner>
    fun getKeyColumns(): Set<Owner>
    fun getReferences(name: Owner, location: LookupLocation): Collection<FunctionDescriptor>
    fun getRelationships(name: Owner, location: LookupLocation): Collection<SimpleFunctionDescriptor>

    companion object {
        // Filter that accepts every name
        val ACCEPT_ALL: (Owner) -> Boolean = { true }
    }

    object EmptyTable : AbstractMemberNames() {
        override fun getColumns(): Set<Owner> {
            return CollectionFactory.emptySet()
        }

        override fun getKeyColumns(): Set<Owner> {
            return CollectionFactory.emptySet()
        }
    }

}
