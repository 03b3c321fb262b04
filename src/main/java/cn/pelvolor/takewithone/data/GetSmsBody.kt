/*
 * Carries two nullable strings, phone_no and use_no, which the class does not check.
 */
package cn.pelvolor.takewithone.data

data class GetSmsBody(
    val phone_no:String?,
    val use_no:String?
)
