/*
 * Replaces each character that is not a Unicode letter or an ASCII digit with "_", e.g. "a-b 1"
 * becomes "a_b_1".
 */
package unnamed

object TextNormalizer {

    @JvmField
    val nonAlphanumericPattern = Regex("[^\\p{L}\\p{Digit}]")

    @JvmStatic
    fun replaceNonAlphanumeric(s: String) = nonAlphanumericPattern.replace(s, "_")
}
