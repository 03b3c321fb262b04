/*
 * Holds one venue record, with many nullable strings and Int status or flag codes; Gson fills each
 * property from the JSON key of the same name, except the two annotated flags, which read the
 * snake_case keys is_abroad and is_strength_steps.
 */
package cn.pelvolor.takewithone.data

import com.google.gson.annotations.SerializedName

/**
 * Flags are Int codes here; isSelect is the only Boolean property. isstrengthsteps is the only
 * property with a default (0), so Kotlin callers may leave it out of the constructor.
 */
data class QueryVenue(
    var address: String?,
    var allow_pt_session_num: Int,
    var area_no: String?,
    var bg_url: String?,
    var compate_dt: String?,
    var compate_phone_nos: String?,
    //联系信息
    var contact_info: String?,
    var create_dt: String?,
    var create_user_id: Int,
    var display_device_no: String?,
    var service_end_time: Long,
    var fix_way_no: String?,
    var href: String?,//场馆URL
    var id: Int,
    var introduce: String?,//简单描述
    @SerializedName("is_abroad")
    var isabroad: Int,
    //1强力步行
    @SerializedName("is_strength_steps")
    var isstrengthsteps: Int=0,
    var isrun: Int,
    var kind_no: String?,
    var lang: String?,
    var logo_url: String?,//图标
    var member_no: String?,
    var name: String?,//场馆名称
    var open_date: String?,
    var operate_name: String?,
    var operate_phone_no: String?,
    var public_type_no: String?,
    var remark: String?,
    var rules_no: List<String>?,
    var runnum: Int,
    var saasid: Int,
    var seller_name: String?,
    var service_key: String?,
    var status: Int,
    var status_no: String?,
    var super_wechat: String?,
    var theme_ix: Int,
    var timed_end_sessions: String?,
    var trade_channel_no: String?,
    var trade_package_no: String?,
    var type_no: String?,
    var user_is_admin: Int,
    var venue_together_id: Int,
    var modules: String?,
    var wechat_public_qr_url: String?,
    var isSelect: Boolean
)
