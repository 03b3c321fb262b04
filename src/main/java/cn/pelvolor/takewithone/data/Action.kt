/*
 * Data holder for one action: mutable selection and parent fields first, then the action's own
 * properties; serializable through java.io.
 */
package cn.pelvolor.takewithone.data

import java.io.Serializable

data class Action(
        var isSelect :Boolean,
        var isParent :Boolean,
        var parentName :String,
        var parentId :Int,

        val id :Int,
        var name :String,
        val icon_large :String,
        val desc :String,
        val create_user_id :Int,
        var metering_type :String
) : Serializable
