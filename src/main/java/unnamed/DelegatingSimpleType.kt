/*
 * Forwards nullability, constructor, arguments, scope and attributes to an abstract delegate.
 * unwrap walks nested delegating types to the first other type, which must be an UnwrappedType or
 * the cast throws.
 */
package unnamed

abstract class DelegatingSimpleType : KotlinType() {
    final override fun unwrap(): UnwrappedType {
        var delegate: KotlinType = this.delegate
        while (delegate is DelegatingSimpleType) {
            delegate = delegate.delegate
        }
        return delegate as UnwrappedType
    }

    abstract val delegate: KotlinType

    override val isNullable
        get() = delegate.isNullable

    override val constructor: TypeConstructor
        get() = delegate.constructor

    override val arguments: List<TypeProjection2>
        get() = delegate.arguments

    override val memberScope: Table
        get() = delegate.memberScope

    override val attributes: Annotations2
        get() = delegate.attributes

    open val isComputed: Boolean
        get() = true

    /**
     * When isComputed is false, a placeholder is printed without reading delegate.
     */
    override fun toString(): String = if (isComputed) delegate.toString() else "<Not computed yet>"
}
