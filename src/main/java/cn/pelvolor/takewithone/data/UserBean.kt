/*
 * Holds one user's profile, body measures, heart-rate values and venue membership flags in a
 * single data class, so equality, hashing, copy and toString span every field.
 */
package cn.pelvolor.takewithone.data

/**
 * All properties are var, so a holder can change an instance in place; only the strings and
 * rules_no can be null.
 */
data class UserBean(
    var birthday: String?,
    var compate_password: String?,
    //创建时间
    var create_dt: String?,
    var create_user_id: Int,
    var email: String?,
    //身高
    var height: Int,
    var icon_url: String?,
    var id: Int,
    var is_prjer: Int,
    var isrun: Int,
    // 最大心率
    var max_hr: Int,
    var name: String?,
    var no: String?,
    var password_bk: String?,
    var phone_no: String?,
    var prj_rules_no: String?,
    var rules_no: List<Any>?,
    var saas_user_id: Int,
    var sex: Int,
    //静息心率
    var static_hr: Int,
    var status: Int,
    var user_id: Int,
    var weight: Float,
    var wx_unionid: String?,
    var service_end_time: Long,
    var isVipVenue: Boolean,
    var vipVenueID: Int,//会员场馆的id
    var is_coach: Boolean,
    var userIsCoach: Boolean,
    var vipVenueType: String?,//类型
    var vipVenueIsPersonal: Boolean,//是否是个人类型
    var isBind: Int,
    var user_is_admin: Int,
    var is_have_vipVenue: Boolean,
  )
