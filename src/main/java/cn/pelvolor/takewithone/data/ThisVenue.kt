/*
 * Holds the fields of one venue as a plain data class.
 */
package cn.pelvolor.takewithone.data

/**
 * Every property is var, and the string properties are nullable.
 */
data class ThisVenue(
        var id:Int,
        var kind_no:String?,
        var logo_url:String?,
        var name:String?,
        var allow_pt_session_num:Int,
        var is_has_join:Int,
        var user_is_admin:String?,
        var rules_no:String?

)
