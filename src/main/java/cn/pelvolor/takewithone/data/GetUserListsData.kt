/*
 * Wraps one GetUserLists page in a list field that may be null.
 */
package cn.pelvolor.takewithone.data

data class GetUserListsData(
    val list: GetUserLists?)
