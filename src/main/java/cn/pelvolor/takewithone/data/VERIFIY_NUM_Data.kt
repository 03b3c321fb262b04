/*
 * Pairs a nullable text label with an integer count.
 */
package cn.pelvolor.takewithone.data

data class VERIFIY_NUM_Data(
    val text: String?,
    val count: Int
)
