/*
 * Declares a single resolve call that maps a name, a resolution context and two BoolResult
 * arguments to a KotlinType or null. Unsupported throws IllegalArgumentException on every call, so
 * it fits only where resolve is never reached.
 */
package unnamed

interface Provider {
    fun resolve(
            context: ResolutionContext,
            name: String,
            nameRegistry: BoolResult,
            nameStack: BoolResult
    ): KotlinType?

    object Unsupported : Provider {
        override fun resolve(
                context: ResolutionContext,
                name: String,
                nameRegistry: BoolResult,
                nameStack: BoolResult
        ): KotlinType? {
            throw IllegalArgumentException("This method should not be used.")
        }
    }
}
