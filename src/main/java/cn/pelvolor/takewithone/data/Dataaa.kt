/*
 * Pairs an integer user_id with a venues list that may be null.
 */
package cn.pelvolor.takewithone.data

data class Dataaa(
    val user_id: Int,
    val venues: List<Venue>?
)
