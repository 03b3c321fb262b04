/*
 * Carries three nullable strings, field, value and verifycode, none of them reassignable.
 */
package cn.pelvolor.takewithone.data

data class LoginBody (
    val field: String?,
    val value: String?,
    val verifycode: String?
)
