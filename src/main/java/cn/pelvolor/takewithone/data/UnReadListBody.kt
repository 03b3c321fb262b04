/*
 * Immutable data class that carries a venue id and a user id together.
 */
package cn.pelvolor.takewithone.data

data class UnReadListBody(
        val venue_id:Int,
        val user_id:Int
)
