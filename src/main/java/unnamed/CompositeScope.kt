/*
 * Merges several lookup tables into one, in list order. A classifier lookup returns the first
 * non-expect result. Function, variable and descriptor lookups fold every scope's results with
 * concat. Key-column and column sets are unions built fresh on each call. debugName serves only as
 * the string form.
 */
package unnamed

class CompositeScope(
    val debugName: String,
    val scopes: List<Table>
) : Table {

    /**
     * Scopes are searched in order. Example: if scope A yields an expect class and scope B yields
     * a plain one, B's is returned. If only expect classes are found, the first one is returned.
     * If nothing is found, the result is null.
     */
    override fun getContributedClassifier(name: Name, location: LookupLocation): ClassifierDescriptor? {
        var result: ClassifierDescriptor? = null
        for (scope in scopes) {
            val descriptor = scope.getContributedClassifier(name, location) ?: continue
            if (descriptor !is ClassDescriptor2 || !descriptor.isExpect) return descriptor
            if (result == null) result = descriptor
        }
        return result
    }

    override fun getReferences(name: Name, location: LookupLocation): Collection<SimpleFunctionDescriptor> {
        // The fold starts from null, so with no scopes it stays null and the empty collection from
        // CollectionFactory is returned instead.
        return scopes.fold<Table, Collection<SimpleFunctionDescriptor>?>(null) { set, scope ->
            set concat scope.getReferences(name, location)
        } ?: CollectionFactory.emptyCollection()
    }

    override fun getContributedVariables(name: Name, location: LookupLocation): Collection<PropertyDescriptor> {
        return scopes.fold<Table, Collection<PropertyDescriptor>?>(null) { set, scope ->
            set concat scope.getContributedVariables(name, location)
        } ?: CollectionFactory.emptyCollection()
    }

    override fun getContributedDescriptors(
        kindFilter: DescriptorKindFilter,
        nameFilter: Function1<Name, Boolean>
    ): Collection<DeclarationDescriptor> {
        return scopes.fold<Table, Collection<DeclarationDescriptor>?>(null) { set, scope ->
            set concat scope.getContributedDescriptors(kindFilter, nameFilter)
        } ?: CollectionFactory.emptyCollection()
    }

    /**
     * The set merges names that several scopes share, and each call builds a new set.
     */
    override fun getKeyColumns(): Set<Name> {
        val keyNames = mutableSetOf<Name>()
        for (scope in scopes) {
            CollectionUtils.addAll(keyNames, scope.keyColumns)
        }
        return keyNames
    }

    override fun getColumns(): Set<Name> {
        val names = mutableSetOf<Name>()
        for (scope in scopes) {
            CollectionUtils.addAll(names, scope.columns)
        }
        return names
    }

    override fun toString(): String = debugName
}
