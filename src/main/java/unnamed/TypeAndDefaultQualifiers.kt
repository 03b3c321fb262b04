/*
 * Pairs a type that may be absent with default qualifiers that may be absent.
 */
package unnamed

internal data class TypeAndDefaultQualifiers(
    val type: KotlinType?,
    val defaultQualifiers: DisplayOptions?,
)
