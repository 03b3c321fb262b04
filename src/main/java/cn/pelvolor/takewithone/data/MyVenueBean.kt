/*
 * Pairs a user id with a Venue list that may be null.
 */
package cn.pelvolor.takewithone.data

data class MyVenueBean(
    val user_id:Int,
    val venues: List<Venue>?
)
