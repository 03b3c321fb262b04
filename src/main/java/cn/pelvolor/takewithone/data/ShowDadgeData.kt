/*
 * Holds one badge record: mostly nullable strings, two required Ints (subjectId, sort) and an
 * optional nested GotListsData list, with data-class equality comparing every field.
 */
package cn.pelvolor.takewithone.data

data class ShowDadgeData(val badgeId: String?, val parentBadgeId: String?, val subjectId:Int, val metric: String?, val name: String?,
                         val showGotPic:String?, val showPic: String?, val modelUrl: String?, val desc: String?, val shareDesc: String?,
                         val showTimeBegin: String?, val showTimeEnd: String?, val yearMonth: String?, val badgeType: String?,
                         val sort: Int, val scene: String?, val gotLists: List<GotListsData>?)
