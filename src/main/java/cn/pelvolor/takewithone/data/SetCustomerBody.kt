/*
 * Holds one customer's fields as a data class; sex, height, weight, static_hr and max_hr are
 * non-nullable, and the other four may be null.
 */
package cn.pelvolor.takewithone.data

data class SetCustomerBody(
    val id: String? ,
    val phone_no: String?,
    val name: String?,
    val sex: Int,
    val birthday: String?,
    val height: Int,
    val weight: Float,
    val static_hr: Int ,
    val max_hr: Int ) {

}
