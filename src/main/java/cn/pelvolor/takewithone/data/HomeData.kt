/*
 * Immutable holder of two float values and two integer totals.
 */
package cn.pelvolor.takewithone.data

data class HomeData(
    val ck: Float,
    val cle: Float,
    val total: Int,
    val user_total: Int
)
