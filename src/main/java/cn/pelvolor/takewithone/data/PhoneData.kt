/*
 * Pairs a nullable original string with a nullable mask string.
 */
package cn.pelvolor.takewithone.data

data class PhoneData(
    val original: String?,
    val mask: String?
)
