package cn.pelvolor.takewithone.data

/**
 * Groups ActionChild entries under one id; the child list itself is read-only.
 */
data class ActionParent(
        var id :Int,
        var name :String,
        var metering_type :String,

        // 孩子
        var child :List<ActionChild>
) {
}
