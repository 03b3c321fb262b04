/*
 * Wraps a single non-null Boolean flag, can_free.
 */
package cn.pelvolor.takewithone.data

data class CanFree(
    val can_free: Boolean
)
