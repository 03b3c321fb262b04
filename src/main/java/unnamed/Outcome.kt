/*
 * An outcome is an entry, a message, or a wrapped outcome, and OutcomeFormatter produces its text.
 */
package unnamed

sealed class Outcome {

    class Value(
        val value: Entry
    ) : Outcome()

    class Message(
        val message: String
    ) : Outcome()

    class Wrapper(
        val inner: Outcome
    ) : Outcome()

    override fun toString(): String {
        return OutcomeFormatter.format(this)
    }
}
