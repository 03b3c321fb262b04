/*
 * Three report levels with lowercase labels and shortcut checks for WARN and IGNORE.
 */
package unnamed

enum class ReportLevel(val label: String) {
    IGNORE("ignore"),
    WARN("warn"),
    STRICT("strict");

    val isWarn: Boolean
        get() = this == WARN

    val isIgnore: Boolean
        get() = this == IGNORE
}
