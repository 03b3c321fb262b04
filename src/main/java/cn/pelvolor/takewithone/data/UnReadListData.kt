/*
 * Wraps a list of UnReadList records under the single property badge.
 */
package cn.pelvolor.takewithone.data

data class UnReadListData (
        val badge: List<UnReadList>
)
