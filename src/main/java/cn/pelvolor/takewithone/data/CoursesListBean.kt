/*
 * Wraps an Int rst, a msg and a nullable CoursesData list.
 */
package cn.pelvolor.takewithone.data

data class CoursesListBean(
    var rst:Int,
    var msg:String?,
    var data:List<CoursesData>?
)
