/*
 * Holds one venue record as a mutable data class, with a no-argument constructor that fills every
 * field with an empty or zero value.
 */
package cn.pelvolor.takewithone.data

/**
 * Every parameter, isSelect included, is part of the generated equals, hashCode, copy and
 * toString, so two venues differing only in selection compare unequal.
 */
data class Venue(
    var address: Address?,
    var allow_pt_session_num: Int,
    var area_no: String?,
    var bg_url: String?,
    var compate_dt: String?,
    var compate_phone_nos: String?,
    var contact_info: String?,
    var create_dt: String?,
    var create_user_id: Int,
    var display_device_no: String?,
    var service_end_time: Long,
    var fix_way_no: String?,
    var href: String?,
    var id: Int,
    var introduce: String?,
    var isabroad: Int,
    var isstrengthsteps: Int = 0,
    var isrun: Int,
    var kind_no: String?,
    var lang: String?,
    var logo_url: String?,
    var member_no: String?,
    var name: String?,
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
    var isSelect: Boolean,
) {
    /**
     * Arguments are positional, so inserting or reordering same-typed primary parameters silently
     * shifts values; rules_no gets an empty ArrayList rather than null, and isstrengthsteps is
     * passed 0 explicitly.
     */
    constructor() : this(
        Address("", "", "", "", "", 0), 0, "", "", "", "", "", "", 0, "", 0L, "", "", 0, "", 0, 0, 0, "", "",
        "", "", "", "", "", "", "", "", ArrayList(), 0, 0, "", "", 0, "", "", 0, "", "", "", "", 0, 0, "",
        "", false
    )
}
