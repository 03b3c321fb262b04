/*
 * Describes a type parameter whose annotations and supertypes are worked out from the source
 * parameter when they are asked for. Its supertypes come from the declared upper bounds, resolved
 * through the context's type resolver.
 */
package unnamed

internal class LazyTypeParameterDescriptor(
    val context: TypeContext,
    val typeParameter: TypeParameter,
    index: Int,
    containingDeclaration: DescriptorContribution,
) : AbstractTypeParameterDescriptor(
    context.storageManager,
    containingDeclaration,
    typeParameter.name,
    Variance.INVARIANT,
    false,
    index,
    SourceElement.NO_SOURCE,
    context.annotations.supertypeLoopChecker,
) {
    private val annotations = LazyAnnotations(context, typeParameter)

    override fun getAnnotations(): LazyAnnotations = annotations

    /**
     * With no declared bounds, the only supertype is a flexible type between the non-null and
     * nullable object types. Otherwise each bound is resolved in a common usage that names this
     * parameter as its owner.
     */
    override fun getSupertypes(): List<KotlinType> {
        val upperBounds = typeParameter.upperBounds
        if (upperBounds.isEmpty()) {
            val any = SimpleTypeFactory.flexibleType(
                context.module.builtIns.objectType,
                context.module.builtIns.nullableObjectType,
            )
            return listOf(any)
        }
        return upperBounds.map {
            context.typeResolver.transform(it, TypeUsage.COMMON.toAttributes(upperBoundOf = this))
        }
    }

    override fun reportLoopInUpperBound(type: KotlinType?) {
    }
}
