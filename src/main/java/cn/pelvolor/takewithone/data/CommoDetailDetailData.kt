/*
 * Wraps a nullable activity under data, so readers must null-check it first.
 */
package cn.pelvolor.takewithone.data

data class CommoDetailDetailData(
    val data: activity?
)
