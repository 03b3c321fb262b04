/*
 * Carries one integer venue_id, which cannot be null.
 */
package cn.pelvolor.takewithone.data

data class GetIntegralResetTimeBody(
    val venue_id:Int,
)
