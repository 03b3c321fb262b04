/*
 * Wraps a nullable list of ThisBadgeListsData, so callers must handle a null list.
 */
package cn.pelvolor.takewithone.data

data class BadgeListsData(
    val list: List<ThisBadgeListsData>?
)
