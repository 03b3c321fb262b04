/*
 * User record whose fields, apart from the Int id and sex, may be null.
 */
package cn.pelvolor.takewithone.data

data class User1(
    val birthday: String?,
    val icon_url: String?,
    val id: Int,
    val name: String?,
    val phone_no: PhoneNo1?,
    val sex: Int
)
