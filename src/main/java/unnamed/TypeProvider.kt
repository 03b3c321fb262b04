package unnamed

/**
 * Provides a reference to an [UnwrappedType] and a [KotlinType].
 */
interface TypeProvider {
    /**
     * Name stands as given: this holds an UnwrappedType.
     */
    val typeConstructor: UnwrappedType

    val typeSpec: KotlinType
}
