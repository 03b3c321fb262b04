/*
 * A nullable string option typed as the string primitive, and toString wraps it in quotes, null
 * included.
 */
package unnamed

class StringLiteral(value: String?) : BaseOption<String?>(value) {
    override fun resolveType(annotations: Annotations): BoolResult {
        return annotations.getPrimitives().getStringType()
    }

    override fun toString(): String {
        return "\"$value\""
    }
}
