/*
 * Groups signup fields; only the text fields accept null, while sex, height and weight are
 * required.
 */
package cn.pelvolor.takewithone.data

data class SignupRBBody(val phone_no: String?, val name: String?, val sex: Int, val birthday: String?,
                        val height: Int, val weight: Float)
