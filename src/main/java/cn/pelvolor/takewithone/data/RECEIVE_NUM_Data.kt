/*
 * Pairs nullable text with an integer count as one immutable value.
 */
package cn.pelvolor.takewithone.data

data class RECEIVE_NUM_Data(
    val text: String?,
    val count: Int
)
