/*
 * Classifier that carries a Long value and takes its type from its owner. It reports no
 * parameters, is never nullable and has no descriptor.
 */
package unnamed

class IntegerValueType : ClassifierDescriptor2 {
    var value: Long = 0

    /**
     * Both lateinit properties must be assigned before use; reading either earlier throws.
     */
    override lateinit var supertypes: ArrayList<KotlinType>
    lateinit var owner: ClassDescriptor

    override fun isMarkedNullable(): Boolean = false
    override fun getType(): Primitives = owner.type

    override fun getParameters(): List<TypeParameter> {
        return emptyList()
    }

    override fun getDescriptor(): Void? = null

    override fun toString(): String {
        return "IntegerValueType($value)"
    }
}
