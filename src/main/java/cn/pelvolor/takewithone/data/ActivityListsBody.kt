/*
 * Carries venue_id as a mutable, nullable String, unlike ActivityData's Int venue_id.
 */
package cn.pelvolor.takewithone.data

data class ActivityListsBody(
    var venue_id:String?
)
