/*
 * Extension helpers over KotlinType and UnwrappedType. Most delegate straight to a type utility;
 * expandAbbreviation alone has its own logic, substituting generic types with their own parameters
 * before TypeReplacer rebuilds the result.
 */
package unnamed

/**
 * An abbreviated type becomes a flexible type from its substituted abbreviation and expansion; a
 * BoolResult is substituted the same way, and any other unwrapped kind throws
 * NoWhenBranchMatchedException.
 */
fun KotlinType.expandAbbreviation(): KotlinType {
    val unwrappedType = this.unwrap()
    val unwrappedPrime = unwrappedType.let { unwrapped ->
        when (unwrapped) {
            is AbbreviatedType -> {
                val ability = unwrapped.getAbbreviation()
                // Substitution is skipped when the constructor has no parameters or no declaration
                // descriptor, leaving that type unchanged.
                val abilityPrime =
                    if (ability.getConstructor().getParameters().isNotEmpty() && ability.getConstructor()
                            .getDeclarationDescriptor() != null
                    ) {
                        TypeSubstitutor.substitute(
                            ability,
                            ability.getConstructor().getParameters().map { parameter -> TypeProjection(parameter) })
                    } else ability
                val expandedType = unwrapped.getExpandedType()
                val expandedPrime =
                    if (expandedType.getConstructor().getParameters()
                            .isNotEmpty() && expandedType.getConstructor().getDeclarationDescriptor() != null
                    ) {
                        TypeSubstitutor.substitute(
                            expandedType,
                            expandedType.getConstructor().getParameters().map { parameter -> TypeProjection(parameter) })
                    } else expandedType
                SimpleTypeFactory.createFlexibleType(abilityPrime, expandedPrime)
            }
            is BoolResult -> {
                val ability = unwrapped
                if (ability.getConstructor().getParameters().isNotEmpty() && ability.getConstructor()
                        .getDeclarationDescriptor() != null
                ) {
                    TypeSubstitutor.substitute(
                        ability,
                        ability.getConstructor().getParameters().map { parameter -> TypeProjection(parameter) })
                } else ability
            }
            else -> throw NoWhenBranchMatchedException()
        }
    }
    // The rebuilt type and the original unwrapped one both go to TypeReplacer.replaceType, which
    // yields the result.
    return TypeReplacer.replaceType(unwrappedPrime, unwrappedType)
}

fun KotlinType.withAnnotations(annotations: Annotations2): KotlinType {
    return when {
        // The same instance comes back only when both the current and the new annotations are
        // empty.
        this.getAnnotations().isEmpty() && annotations.isEmpty() -> this
        else -> this.unwrap().replaceAnnotations(annotations)
    }
}

fun KotlinType.makeNotNullable(): KotlinType {
    return makeNotNullableType(this)
}

fun KotlinType.makeNullable(): KotlinType {
    return makeNullableType(this)
}

fun KotlinType.isNullable(): Boolean {
    return isNullableType(this)
}

fun KotlinType.areEqualTypes(other: KotlinType): Boolean {
    return TypeChecker.areEqualTypes(this, other)
}

fun KotlinType.isTypeVariable(): Boolean {
    return Primitives.isTypeVariable(this)
}

fun KotlinType.getClassDescriptor(): Primitives? {
    return getConstructor().getPrimitives()
}

/**
 * For example, an OUT projection of a parameter declared OUT becomes INVARIANT, IN for it stays
 * IN, and a null parameter keeps the given variance.
 */
fun KotlinType.createProjection(variance: Variance, parameter: TypeParameter?): TypeProjection2 {
    // A projection with the parameter's own variance is stored as invariant
    return TypeProjectionImpl(
        if (parameter?.getVariance() == variance) Variance.INVARIANT else variance,
        this
    )
}

fun KotlinType.anyMatch(predicate: Function1<UnwrappedType, Boolean>): Boolean {
    return anyTypeMatches(this, predicate)
}

fun UnwrappedType.isTypeParameterType(): Boolean {
    val typeConstructor = this.getConstructor()
    val descriptor = typeConstructor.getDeclarationDescriptor()
    // True when a TypeParameter declares the constructor or the type is a TypeVariableMarker.
    val result = descriptor is TypeParameter || this is TypeVariableMarker
    return result
}

fun KotlinType.asTypeProjection(): TypeProjection2 {
    return TypeProjectionImpl(this)
}
