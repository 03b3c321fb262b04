package cn.pelvolor.takewithone.data

//修改自定义动作
data class EditActionCustomBody (
    val action_id:Int,
    val name:String,
    val tag_id:Int,
    val metering_type:String
)
