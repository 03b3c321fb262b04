/*
 * Same two nullable strings as PhoneData, but mask comes first positionally.
 */
package cn.pelvolor.takewithone.data

data class PhoneNo(
    val mask: String?,
    val original: String?
)
