/*
 * Data class holding a venue address as five nullable text fields.
 */
package cn.pelvolor.takewithone.data

data class VenueAddress(
        val provinceCode: String?,
        val detail: String?,
        val province: String?,
        val city: String?,
        val cityCode: String?
) {

}
