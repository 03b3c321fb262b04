/*
 * Same fields and order as PhoneNo, yet never equal to it.
 */
package cn.pelvolor.takewithone.data

data class PhoneNo1(
    val mask: String?,
    val original: String?
)
