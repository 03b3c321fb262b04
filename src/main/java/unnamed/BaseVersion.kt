/*
 * Holds a version as a list of integers, with the first three exposed as major, minor and patch
 * (−1 when missing) and any further numbers as extras. The compatibility and ordering checks look
 * only at major, minor and patch. Equality and the hash also include extras.
 */
package unnamed

abstract class BaseVersion(vararg val components: Int) {
    val major: Int = components.getOrNull(0) ?: -1
    val minor: Int = components.getOrNull(1) ?: -1
    val patch: Int = components.getOrNull(2) ?: -1
    val extras: List<Int> = if (components.size > 3) components.asList().subList(3, components.size).toList() else emptyList()

    fun isCompatibleWith(other: BaseVersion): Boolean {
        // A major of 0 needs an exact minor match. Otherwise the majors must match and this minor
        // may not exceed the other: 1.2 is compatible with 1.5 but not with 1.1.
        return if (major == 0) {
            other.major == 0 && minor == other.minor
        } else {
            major == other.major && minor <= other.minor
        }
    }

    fun isAtLeast(other: BaseVersion) = isAtLeastVersion(other.major, other.minor, other.patch)

    fun isAtLeastVersion(otherMajor: Int, otherMinor: Int, otherPatch: Int): Boolean {
        if (major > otherMajor) return true
        if (major < otherMajor) return false
        if (minor > otherMinor) return true
        if (minor < otherMinor) return false
        // With equal major and minor, an equal or higher patch passes, so 1.2.3 counts as at least
        // 1.2.3.
        if (patch < otherPatch) return false
        return true
    }

    override fun equals(o: Any?): Boolean {
        // Comparing runtime classes means instances of different subclasses are never equal, even
        // with identical numbers.
        if (o == null || javaClass != o.javaClass) return false
        val other = o as BaseVersion

        return major == other.major
                && minor == other.minor
                && patch == other.patch
                && extras == other.extras
    }

    override fun hashCode(): Int {
        var result = major
        result += 31 * result + minor
        result += 31 * result + patch
        result += 31 * result + extras.hashCode()
        return result
    }

    override fun toString(): String {
        // Stops at the first −1 component, so [1, 2, −1, 4] prints "1.2", and a leading −1 prints
        // "unknown".
        val slice = components.takeWhile { it != -1 }
        return if (slice.isEmpty()) "unknown" else slice.joinToString(".")
    }
}
