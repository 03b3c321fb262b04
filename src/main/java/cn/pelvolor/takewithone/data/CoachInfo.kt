package cn.pelvolor.takewithone.data

/**
 * Only id and sex are non-null Ints; every text field may be null.
 */
data class CoachInfo(
    //	出生年月
    val birthday: String?,
    //	头像
    val icon_url: String?,
    //	教练ID
    val id: Int,
    //	名字
    val name: String?,
    //	电话
    val phone_no: String?,
    //	性别
    val sex: Int
)
