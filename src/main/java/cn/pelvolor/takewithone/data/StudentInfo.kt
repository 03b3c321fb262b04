/*
 * Immutable student profile with identity and contact fields, all of them non-null.
 */
package cn.pelvolor.takewithone.data

data class StudentInfo(val birthday: String,
                       val icon_url: String,
                       val id: Int,
                       val name: String,val phone_no:String,
                       val sex: Int)
