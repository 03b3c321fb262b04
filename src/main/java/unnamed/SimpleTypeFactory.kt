/*
 * Builds Kotlin type objects from a constructor, arguments, nullability and annotations.
 * createClassType and createSimpleType funnel into createTypeWithAnnotations, which wraps the base
 * type in an annotated type only when annotations are present; createSimpleType first picks a
 * member scope according to the kind of classifier. The plain non-null, argument-free, unannotated
 * case returns the descriptor's default type instead of building a new one.
 */
package unnamed

object SimpleTypeFactory {
    @JvmStatic
    fun createTypeWithAnnotations(
        annotations: Annotations2,
        typeConstructor: ClassifierDescriptor2,
        arguments: List<TypeProjection2>,
        nullable: Boolean,
        memberScope: MemberScope
    ): KotlinType {
        val baseType = SimpleTypeImpl(typeConstructor, arguments, nullable, memberScope)

        return if (!annotations.isEmpty()) AnnotatedSimpleType(baseType, annotations) else baseType
    }

    @JvmStatic
    fun createSimpleType(
        annotations: Annotations2,
        typeConstructor: ClassifierDescriptor2,
        arguments: List<TypeProjection2>,
        nullable: Boolean
    ): KotlinType {
        // Plain non-null type without annotations or arguments: reuse the descriptor's default type
        if (annotations.isEmpty() && arguments.isEmpty() && !nullable && typeConstructor.declarationDescriptor != null) {
            return typeConstructor.declarationDescriptor!!.defaultType
        }
        val scope = computeScope(typeConstructor, arguments)

        return createTypeWithAnnotations(annotations, typeConstructor, arguments, nullable, scope)
    }

    @JvmStatic
    fun createClassType(
        annotations: Annotations2,
        descriptor: DescriptorContainer,
        arguments: List<TypeProjection2>
    ): KotlinType {
        return createSimpleType(annotations, descriptor.typeConstructor, arguments, nullable = false)
    }

    /**
     * Equal bounds collapse to the lower bound, so no flexible wrapper is created when there is no
     * range.
     */
    @JvmStatic
    fun createFlexibleType(lower: KotlinType, upper: KotlinType): UnwrappedType =
        if (lower == upper) lower else FlexibleType(lower, upper)

    private fun computeScope(
        typeConstructor: ClassifierDescriptor2,
        arguments: List<TypeProjection2>
    ): MemberScope =
        when (val descriptor = typeConstructor.declarationDescriptor) {
            is TypeParameter -> descriptor.defaultType.memberScope
            is DescriptorContainer -> {
                // Without arguments the default scope serves; with them, the scope comes from a
                // substitutor built from the constructor and those arguments.
                if (arguments.isEmpty()) {
                    descriptor.defaultType.memberScope
                } else {
                    val substitutor = TypeSubstitutor.create(typeConstructor, arguments)
                    descriptor.getMemberScope(substitutor)
                }
            }
            is TypeAliasDescriptor -> {
                // Type aliases get an error scope rather than a real member scope.
                ErrorTypes.createErrorScope("Scope for abbreviation: ${descriptor.name}", true)
            }
            else -> error("Unsupported classifier: $descriptor for constructor: $typeConstructor")
        }
}
