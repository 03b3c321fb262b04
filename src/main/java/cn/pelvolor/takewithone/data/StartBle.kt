/*
 * Mutable Serializable bundle of user metrics; serializing it needs a non-null user that is
 * Serializable too.
 */
package cn.pelvolor.takewithone.data

import java.io.Serializable

data class StartBle(var sex: Int, var weight: Float, var age: Int, var staticHr: Int, var maxHr: Int, var user: StudentBean?): Serializable
