/*
 * Uses the same text-and-count shape as VERIFIY_NUM_Data, declared as its own type.
 */
package cn.pelvolor.takewithone.data

data class VIEW_NUM_Data(
    val text: String?,
    val count: Int
)
