/*
 * Ties a non-null Int venue_id, unlike the nullable String venue_id in other bodies, to nullable
 * module and status strings.
 */
package cn.pelvolor.takewithone.data

data class SetVenueModuleBody(
    val venue_id: Int,
    val module: String?,
    val status: String? ) {
}
