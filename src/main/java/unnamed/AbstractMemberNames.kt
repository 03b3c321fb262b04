/*
 * Turns the descriptors a scope contributes into ordered name sets. getColumns keeps
 * FunctionDescriptor2 names under the VARIABLES filter, and getKeyColumns keeps
 * SimpleFunctionDescriptor names under FUNCTIONS. Every lookup here returns empty or null, so both
 * sets stay empty unless a subclass overrides getContributedDescriptors.
 */
package unnamed

abstract class AbstractMemberNames : TableScope {
    override fun getColumns(): Set<KeyElement> = getContributedDescriptors(DescriptorKindFilter.VARIABLES, NameFilters.allNameFilter())
        .filterIsInstance<FunctionDescriptor2>()
        .mapTo(LinkedHashSet<KeyElement>(), { (it as FunctionDescriptor2).name })

    override fun getKeyColumns(): Set<KeyElement> = getContributedDescriptors(DescriptorKindFilter.FUNCTIONS, NameFilters.allNameFilter())
        .filterIsInstance<SimpleFunctionDescriptor>()
        .mapTo(LinkedHashSet<KeyElement>(), { (it as SimpleFunctionDescriptor).name })

    override fun getContributedDescriptors(kindFilter: DescriptorKindFilter, nameFilter: (KeyElement) -> Boolean): Collection<PropertyDescriptor> = emptyList()

    override fun getReferences(name: KeyElement, location: LookupLocation): Collection<FunctionDescriptor> = emptyList()

    override fun getRelationships(name: KeyElement, location: LookupLocation): Collection<SimpleFunctionDescriptor> = emptyList()

    override fun getContributedClassifier(name: KeyElement, location: LookupLocation): ClassifierDescriptor? = null
}
