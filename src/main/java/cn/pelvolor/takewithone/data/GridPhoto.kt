/*
 * Pairs a required image path with a Boolean flag; both fields are immutable.
 */
package cn.pelvolor.takewithone.data

data class GridPhoto(
    val imgPath: String,
    val isAddBtn: Boolean
)
