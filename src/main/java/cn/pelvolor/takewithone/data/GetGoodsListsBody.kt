/*
 * Pairs a venue id with an integer status as one value.
 */
package cn.pelvolor.takewithone.data

data class GetGoodsListsBody(val venue_id: Int, val status: Int
)
