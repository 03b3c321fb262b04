/*
 * A simple type that also carries an abbreviation string; changing nullability builds a new
 * instance that keeps the abbreviation, constructor, member scope and arguments.
 */
package unnamed

class AbbreviatedSimpleType(
    val abbreviation: String, typeConstructor: ClassifierDescriptor2, memberScope: MemberScope,
    arguments: List<TypeProjection2>, nullable: Boolean
) :
    SimpleTypeBase(typeConstructor, memberScope, arguments, nullable) {
    override fun withNullability(nullable: Boolean): KotlinType {
        return AbbreviatedSimpleType(abbreviation, constructor, memberScope, arguments, nullable)
    }

    override fun withNullabilityFlexible(nullable: Boolean): UnwrappedType {
        return withNullability(nullable)
    }
}
