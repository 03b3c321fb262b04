/*
 * Pairs the boolean flags is_receive and is_verify with a nullable UserY.
 */
package cn.pelvolor.takewithone.data

data class CustomerY(
    val is_receive: Boolean,
    val is_verify: Boolean,
    val user: UserY?
)
