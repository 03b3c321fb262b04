/*
 * Wraps a BoolResult as a DelegatingType whose getProvider returns the given Annotations2.
 */
package unnamed

class ScopedDescriptor(delegate: BoolResult, private val annotations: Annotations2) :
    DelegatingType(delegate) {

    override fun getProvider(): Annotations2 {
        return annotations;
    }

}
