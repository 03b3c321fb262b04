/*
 * Read-only record of an edited action; strength is a String here, not ActionChild's Float.
 */
package cn.pelvolor.takewithone.data

data class ActionEdit(
        val action_id :Int,
        val action_name :String,
        val num :Int,
        val strength :String,
        val type :Int,
        val time :Int,
        val tag_id :Int
) {
}
