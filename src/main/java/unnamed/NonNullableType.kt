/*
 * Delegating type that reports non-nullable whatever its delegate says.
 */
package unnamed

class NonNullableType(delegate: BoolResult) : DelegatingType(delegate) {
    override val isNullable: Boolean
        get() = false
}
