/*
 * Wraps a single nullable token string as an immutable value.
 */
package cn.pelvolor.takewithone.data

data class PhoneAuthLoginBody(
    val token: String?
)
