/*
 * Models a two-part string descriptor whose text form comes from describe(); the colon variant
 * joins the parts with a colon, and the concat variant joins them directly.
 */
package unnamed

sealed class Descriptor2 {

    abstract val first: String
    abstract val second: String

    abstract fun describe(): String

    /**
     * Final so every subclass prints through describe(): ColonDescriptor("a", "b") gives "a:b" and
     * ConcatDescriptor("a", "b") gives "ab".
     */
    final override fun toString(): String {
        return describe()
    }

    data class ColonDescriptor(override val first: String,
                               override val second: String) : Descriptor2() {

        override fun describe(): String {
            return "$first:$second"
        }
    }

    data class ConcatDescriptor(private val firstPart: String,
                                private val secondPart: String) : Descriptor2() {
        override val first: String
            get() = firstPart
        override val second: String
            get() = secondPart

        override fun describe(): String {
            return first + second
        }

    }

}
