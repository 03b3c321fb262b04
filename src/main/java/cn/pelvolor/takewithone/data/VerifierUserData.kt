/*
 * Describes a user by id, name, sex as an Int, icon URL and PhoneData number.
 */
package cn.pelvolor.takewithone.data

data class VerifierUserData(
        val id: Int,
        val phone_no: PhoneData?,
        val name: String?,
        val sex: Int,
        val icon_url: String?
)
