/*
 * Same address fields as the Address entity, but without an id or table mapping.
 */
package cn.pelvolor.takewithone.data

data class AddressData(
    val province: String,
    val provinceCode: String,
    val city: String,
    val cityCode: String,
    val detail: String
)
