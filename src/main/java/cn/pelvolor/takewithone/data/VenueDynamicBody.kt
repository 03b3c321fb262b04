/*
 * Carries a venue id string with page and page_size integers for paging.
 */
package cn.pelvolor.takewithone.data

data class VenueDynamicBody(
        val venue_id: String?,
        val page: Int,
        val page_size: Int
)
