/*
 * Pairs a venue id and name; id is a var, so reassigning it changes later equals and hashCode
 * results.
 */
package cn.pelvolor.takewithone.data

data class SetVenueBody(
    var id: String?,
    val name: String?
) {
}
