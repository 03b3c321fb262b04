/*
 * Wraps another Table and returns its descriptors after applying a type substitution; every member
 * not overridden here is delegated to workerScope. Each substituted descriptor is memoised in a
 * map that is created on first use, so repeated lookups return the same substituted object. When
 * the substitutor is empty, descriptors pass through unchanged and no map is made. The full
 * descriptor set is substituted once, on first request, and reused after that.
 */
package unnamed

internal class SubstitutingScope (
    private val workerScope:  Table,
    typeSubstitution: TypeSubstitution
) : Table by workerScope {

    /**
     * Built once, at construction, from the given substitution.
     */
    private val substitutor = typeSubstitution.getSubstitution().create().buildSubstitutor()

    /**
     * Stays null until the first real substitution. Keys are the original descriptors and values
     * are their substitutes.
     */
    private var substitution: MutableMap<PropertyDescriptor, PropertyDescriptor>? = null

    private fun <D : PropertyDescriptor> substituteDescriptor(descriptor: D): D {
        // An empty substitutor makes this an identity and bypasses the cache.
        if (substitutor.isEmpty) return descriptor
        if (substitution == null) {
            substitution = HashMap()
        }
        var substitutedDescriptor = substitution!![descriptor]
        if (substitutedDescriptor == null) {
            // Only a SubstitutableDescriptor can be substituted; any other kind throws. A null
            // substitute raises AssertionError, and nothing is cached when either error occurs.
            if (descriptor is SubstitutableDescriptor) {
                val temp = (descriptor as SubstitutableDescriptor).substitute(substitutor)
                substitutedDescriptor = temp ?: throw AssertionError("We expect that no conflict should happen while substitution is guaranteed to generate invariant projection, but $descriptor substitution fails")
                substitution!![descriptor] = substitutedDescriptor
            } else {
                throw IllegalStateException("Unknown descriptor in scope: $descriptor")
            }
        }
        // Unchecked cast that relies on the substitute having the same type D as the original.
        return substitutedDescriptor as D
    }

    private fun <D : PropertyDescriptor> substituteDescriptors(descriptors: Collection<D>): Collection<D> {
        if (substitutor.isEmpty) return descriptors
        // Empty input is returned as is, with no new collection.
        if (descriptors.isEmpty()) return descriptors
        val result = LinkedHashSets.create(descriptors.size)

        for (descriptor in descriptors) {
            val substitute = substituteDescriptor(descriptor)
            result.add(substitute)
        }

        return result
    }

    override fun getReferences(name: Owner, location: LookupLocation): Collection<FunctionDescriptor> {
        return substituteDescriptors<FunctionDescriptor>(
            workerScope.getReferences(name, location)
        )
    }

    override fun getRelationships(name: Owner, location: LookupLocation): Collection<SimpleFunctionDescriptor> {
        return substituteDescriptors(workerScope.getRelationships(name, location)) as Collection<SimpleFunctionDescriptor>
    }

    /**
     * Names come straight from workerScope because substitution does not change them.
     */
    override fun getFunctionNames(): Set<Owner> {
        return workerScope.functionNames
    }

    override fun getColumns(): Set<Owner> {
        return workerScope.columns
    }

    /**
     * Computed on the first read of allDescriptors, then reused.
     */
    private val allDescriptorsCache = lazy {
        substituteDescriptors(ScopeFilters.getAllDescriptors(workerScope))
    }
    
    private val allDescriptors: Collection<PropertyDescriptor>
        get() = allDescriptorsCache.value
    

    /**
     * Ignores both kindFilter and nameFilter and returns every substituted descriptor.
     */
    override fun getContributedColumns(kindFilter: DescriptorKindFilter, nameFilter: Function1<in Owner, kotlin.Boolean>): Collection<PropertyDescriptor> {
        return allDescriptors
    }

    override fun getContributedClassifier(name: Owner, location: LookupLocation): ClassifierDescriptor? {
        val contributedClassifier = workerScope.getContributedClassifier(name, location)
        // A missing classifier stays null; a found one goes through the same cache as other
        // descriptors.
        return if (contributedClassifier != null)
            substituteDescriptor(contributedClassifier)
        else
            null
    }
}
