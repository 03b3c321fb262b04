/*
 * Holds one staff record as plain values, so the data class gives it equality, copy and toString.
 */
package cn.pelvolor.takewithone.data

/**
 * Each Int parameter is non-null with no default, so a value must be given for each; only the
 * String fields accept null.
 */
data class GetStaffsData (
    val id: Int,
    val status: Int,
    val no: String?,
    val phone_no: String?,
    val email: String?,
    val name: String?,
    val password_bk: String?,
    val passwordval: String?,
    val create_dt: String?,
    val create_user_id: Int,
    val parent_id: Int,
    val sex: Int,
    val birthday: String?,
    val icon_url: String?,
    val is_prjer: Int,
    val prj_rules_no: String?,
    val wx_unionid: String?,
    val compate_password: String?,
    val saas_user_id: Int,
    val training_suggest: Int,
    val isrun: Int,
    val is_freeze: Int,
    val cancellation_time: String?,
    val venue_id: Int,
    val user_id: Int,
    val user_is_admin: Int,
    val rules_no: String?,
    val job_no: Int)
