/*
 * Read-only pair of a non-null integer activity_id and a nullable platform string.
 */
package cn.pelvolor.takewithone.data

data class GetDetailBody(
    val activity_id: Int,
    val platform: String?
)
