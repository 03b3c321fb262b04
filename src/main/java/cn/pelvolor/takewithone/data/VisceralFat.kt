package cn.pelvolor.takewithone.data

/******************** 内脏脂肪 ********************/
data class VisceralFat(val time: String?,
                       val `val`: Float)
