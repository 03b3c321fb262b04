/*
 * Holds immutable type flags with optional per-variance overrides that getOverride picks between;
 * asFlexible copies every field but sets flexible to true.
 */
package unnamed

class TypeFlags(
    val nullable: Boolean = true,
    val flexible: Boolean = true,
    val mutable: Boolean = false,
    val annotated: Boolean = false,
    val notNull: Boolean = false,
    val lowerOverride: TypeFlags? = null,
    val raw: Boolean = true,
    val upperOverride: TypeFlags? = lowerOverride,
    val fallback: TypeFlags? = lowerOverride) {

    // Picks the flags for the given variance, or this instance when none is set
    fun getOverride(x: Variance) = when (x) {
        // upperOverride and fallback default to lowerOverride, so passing only lowerOverride
        // applies it to every variance.
        Variance.IN_VARIANCE -> upperOverride
        Variance.INVARIANT -> fallback
        else -> lowerOverride
    } ?: this

    fun asFlexible() = TypeFlags(nullable, true, mutable, annotated, notNull, lowerOverride, raw, upperOverride, fallback)

    companion object {
        val DEFAULT = TypeFlags()
        // All three overrides here are DEFAULT, so getOverride returns DEFAULT for any variance.
        val FLEXIBLE_DEFAULT = TypeFlags(nullable = false, flexible = false, lowerOverride = DEFAULT)
    }
}
