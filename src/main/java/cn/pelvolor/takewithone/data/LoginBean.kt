/*
 * Holds an Int id with nullable name, phone_no and mobile strings.
 */
package cn.pelvolor.takewithone.data

data class LoginBean(
    val id: Int,
    val name: String?,
    val phone_no: String?,
    val mobile: String?
)
