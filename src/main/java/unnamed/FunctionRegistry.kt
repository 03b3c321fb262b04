/*
 * Builds the enum class's values and valueOf functions once, through the memoizer on first access,
 * and answers name lookups by filtering that pair; classifier lookups always return null.
 */
package unnamed

class FunctionRegistry(
        storageManager: MemoizerFactory,
        private val container: ClassDescriptor
) : AbstractMemberNames() {
    init {
        assert(container.kind == ClassKind.ENUM_CLASS)
    }

    val functions: List<SimpleFunctionDescriptor> by storageManager.newSingleValue {
        listOf(
                createEnumValuesMethod(container),
                createEnumValueOfMethod(container)
        )
    }

    override fun getRelationships(name: Owner, location: LookupLocation): ArrayList<SimpleFunctionDescriptor> {
        // Returns a new list of every function whose name equals the one asked for; the location
        // is ignored.
        return functions.filterTo(ArrayList(1)) { it.name == name }
    }

    override fun getContributedDescriptors(kindFilter: KindFilter, nameFilter: (Owner) -> Boolean): List<SimpleFunctionDescriptor> {
        return functions
    }

    override fun getContributedClassifier(name: Owner, location: LookupLocation): Nothing? = null

}
