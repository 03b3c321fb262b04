package cn.pelvolor.takewithone.data

/**
 * The id here is a nullable String, unlike the Int id used in Referee and RefereeData.
 */
data class RegisterBean(
    val id: String?,
    val name: String?,
    val phone_no: String?
)
