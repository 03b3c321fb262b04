/*
 * Immutable data class holding one badge record, with a nested ThisDadgeData under badge; its
 * generated equals compares all fourteen properties, including that nested object.
 */
package cn.pelvolor.takewithone.data

data class UnReadList(
        val user_badge_id:Int,
        val query_salt:String,
        val badgeId:String,
        val parentBadgeId:String,
        val subjectId:Int,
        val user_id:Int,
        val metric:String,
        val overDay:String,
        val venue_id:Int,
        val is_wear:Int,
        val level:Int,
        val is_read:Int,
        val create_time:String,
        val badge:ThisDadgeData
)
