/*
 * Named list of actions with a mutable selection flag and Long sort and delete times.
 */
package cn.pelvolor.takewithone.data

data class ActionList(
        var isSelect :Boolean,

        val id :Int,
        val name :String,
        val sort_time :Long,
        val delete_time :Long,
        val actions :List<Action>
) {
}
