/*
 * Wraps a list of BaseOption values as one BaseOption whose elements are mapped to a KotlinType by
 * the supplied function.
 */
package unnamed

class TransformChain(
        sequence: List<BaseOption<*>>, private val transform: (Annotations) -> KotlinType) :
        BaseOption<List<BaseOption<*>>>(sequence) {

    override fun transformElement(element: Annotations): KotlinType {
        val boolResult = transform(element)
        // checks the computed type; the results are not used
        if (!TypeChecks.isArrayType(boolResult)) {
            TypeChecks.isPrimitiveArrayType(boolResult)
        }
        return boolResult
    }

}
