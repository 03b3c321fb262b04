/*
 * Holds month and total integer counts, month and total float figures, and two integer sort
 * fields; every field is non-null.
 */
package cn.pelvolor.takewithone.data

data class NewStudentInfo(
    val monthCount: Int,
    val totalCount: Int,
    val totalCle: Float,
    val monthCk: Float,
    val totalCk: Float,
    val monthCle: Float,
    val cleSort: Int,
    val ckSort: Int
)
