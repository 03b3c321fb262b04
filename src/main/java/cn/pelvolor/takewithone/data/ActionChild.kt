/*
 * One set entry for a parent id, with count, load, group and time.
 */
package cn.pelvolor.takewithone.data

data class ActionChild(
    var metering_type :String,

    var parentId :Int,

    var num :Int,      // 数量

    var strength :Float,    // 负重

    var type :Int,   // 计组

    var time : Int  // 时间
) {
}
