/*
 * Declares a descriptor that is also Declared and can list its type parameters.
 */
package unnamed

interface TypeParametersOwner : Descriptor, Declared {
    fun getTypeParameters(): List<TypeParameterDescriptor>
}
