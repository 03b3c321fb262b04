/*
 * Pairs a required Int rst and a nullable msg with a required Int data value.
 */
package cn.pelvolor.takewithone.data

data class StaffsData(val rst: Int, val msg: String?, val data: Int)
