/*
 * Holds optional primary and secondary choices with enabled and hidden flags; DEFAULT has neither
 * choice and is disabled.
 */
package unnamed

class DisplayOptions(
    val primary: PrimaryOption?,
    val secondary: SecondaryOption?,
    val enabled: Boolean,
    val hidden: Boolean = false
) {
    companion object {
        val DEFAULT = DisplayOptions(
            primary = null,
            secondary = null,
            enabled = false
        )
    }
}
