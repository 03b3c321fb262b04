/*
 * Holds one timeline entry with nested badge, subject and timestamp objects, each of which may be
 * null.
 */
package cn.pelvolor.takewithone.data

/**
 * Only isYear and isMoth are var, so only those two can change after construction; all other
 * properties are fixed once built.
 */
data class TiemData(
        val user_badge_id:Int,
        val query_salt:String? ,
        val badgeId: String?,
        val parentBadgeId: String?,
        val subjectId:Int,
        val user_id:Int,
        val metric: String?,
        val overDay: String?,
        val venue_id: Int,
        val is_wear:Int,
        val level:Int,
        val is_delete_userid:Int,
        val is_read:Int,
        val create_time:String?,
        val badge:BadgeData?,
        val subject:SubThisjectData?,
        val timestamp:TimestampData?,
        var isYear:String?,
        var isMoth:String?

)
