/*
 * Wraps a single integer count of students in an immutable data class.
 */
package cn.pelvolor.takewithone.data

data class StudentCount(val count:Int)
