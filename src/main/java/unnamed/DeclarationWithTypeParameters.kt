/*
 * Declares properties shared by declarations that own type parameters.
 */
package unnamed

interface DeclarationWithTypeParameters : DeclarationDescriptorNonRoot, TypeParameterOwner {
    val isInner: Boolean
    val contextReceivers: List<ContextReceiver>
    val visibility: DescriptorVisibility
}
