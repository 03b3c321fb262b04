/*
 * Immutable data class of profile fields, where sex is an Int and birthday is a String.
 */
package cn.pelvolor.takewithone.data

data class User(
    val icon_url: String,
    val name: String,
    val phone_no: String,
    val sex: Int,
    val birthday: String
)
