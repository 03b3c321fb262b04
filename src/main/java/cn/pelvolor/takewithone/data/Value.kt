/*
 * Pairs a nullable type string with a nullable value string.
 */
package cn.pelvolor.takewithone.data

data class Value (
    val type: String?,
    val value: String?
)
