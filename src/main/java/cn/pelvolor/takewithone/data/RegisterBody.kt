/*
 * Wraps one integer field, so equals and hashCode depend on it alone.
 */
package cn.pelvolor.takewithone.data

data class RegisterBody(
    val dd: Int
)
