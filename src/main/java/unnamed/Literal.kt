/*
 * Option whose value cannot be read; create wraps a string as a StringLiteral, which converts to
 * an error type with that text and prints as it.
 */
package unnamed

abstract class Literal : BaseOption<Unit>(Unit) {

    // A literal carries no usable value
    override val value: Unit
        get() = throw UnsupportedOperationException()

    class StringLiteral(private val message: String) : Literal() {

        override fun toTypedValue(annotations: Annotations): BoolResult {
            return ErrorTypes.createErrorType(message)
        }

        override fun toString(): String {
            return message
        }
    }

    companion object {
        fun create(s: String): Literal {
            return StringLiteral(s)
        }
    }
}
