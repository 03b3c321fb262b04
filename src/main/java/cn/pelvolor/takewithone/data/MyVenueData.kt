/*
 * Has the same two fields as MyVenueBean: a user id and a nullable Venue list.
 */
package cn.pelvolor.takewithone.data

data class MyVenueData(
    val user_id: Int,
    val venues: List<Venue>?
)
