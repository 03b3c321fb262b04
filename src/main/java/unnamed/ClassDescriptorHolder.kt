package unnamed

/**
 * Narrows DescriptorHolder to holders whose owner is a class-like container.
 */
interface ClassDescriptorHolder : DescriptorHolder {
    /**
     * @return class (interface, object) which holds descriptor
     */
    public fun getClassDescriptor(): DescriptorContainer
}
