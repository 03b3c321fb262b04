/*
 * Holds a user profile with nullable nested PhoneNo and Referee objects; only id and sex cannot be
 * null.
 */
package cn.pelvolor.takewithone.data

data class UserY (
        val icon_url: String?,
        val id: Int,
        val name: String?,
        val phone_no: PhoneNo?,
        val referee: Referee?,
        val sex: Int,
        val source: String?
)
