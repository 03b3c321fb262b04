/*
 * Wraps a type projection as a type standing for an unknown type argument. Its lower bound is the
 * projection's type for in-projections, else Nothing, and its upper bound is the projection's type
 * for out-projections, else nullable Any. It has no arguments, and its member scope is an error
 * scope. Copies from replaceAttributes and withNullability keep the same constructor object, so
 * hasSameConstructor stays true between them.
 */
package unnamed

/**
 * Captured type represents generic type when we don't know its actual type argument.
 */
class CapturedType(
        private val projection: TypeProjection2,
        private val typeConstructor: CapturedTypeConstructor = CapturedTypeConstructor(projection),
        private val nullable: Boolean = false,
        override val attributes: Annotations2 = Annotations2.EMPTY
) : BoolResult(), TypeMarker {
    override val isNullable: Boolean
        get() = nullable

    override val constructor: CapturedTypeConstructor
        get() = typeConstructor

    override val memberScope: Table
        get() = ErrorTypes.createErrorScope("No member resolution should be done on captured type, it used only during constraint system resolution", true)

    override val arguments: List<TypeProjection2>
        get() = emptyList()

    /**
     * Returns the projection's type only when its kind equals requestedVariance; an IN projection
     * asked for OUT_VARIANCE yields otherType.
     */
    fun chooseProjectedType(requestedVariance: Variance, otherType: KotlinType): KotlinType {
        return if (projection.projectionKind == requestedVariance) projection.type else otherType
    }

    override val lowerType: KotlinType
        get() = chooseProjectedType(Variance.IN_VARIANCE, TypeUtils2.getBuiltIns(this).nothingType)

    override fun replaceAttributes(newAttributes: Annotations2): CapturedType = CapturedType(projection, typeConstructor, isNullable, newAttributes)

    override fun withNullability(newNullable: Boolean): CapturedType {
        if (newNullable == isNullable) return this
        return CapturedType(projection, typeConstructor, newNullable, attributes)
    }

    override val upperType: KotlinType
        get() = chooseProjectedType(Variance.OUT_VARIANCE, TypeUtils2.getBuiltIns(this).nullableAnyType)

    override fun toString() = "Captured($projection)" + if (isNullable) "?" else ""

    override fun hasSameConstructor(other: KotlinType): Boolean = constructor === other.constructor
}
