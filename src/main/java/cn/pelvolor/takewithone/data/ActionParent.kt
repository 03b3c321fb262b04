package cn.pelvolor.takewithone.data

/**
 * Groups ActionChild entries under one id; sets are added to and removed from the child list.
 */
data class ActionParent(
        var id :Int,
        var name :String,
        var metering_type :String,

        // 孩子
        var child :MutableList<ActionChild>
) {
}
