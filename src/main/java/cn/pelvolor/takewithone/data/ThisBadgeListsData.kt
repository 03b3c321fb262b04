package cn.pelvolor.takewithone.data

/**
 * Same badge fields as ThisDadgeData plus isGot and maxOverDay; badgeId alone is var, so it can be
 * reassigned after construction, which changes equals and hashCode for this data class.
 */
data class ThisBadgeListsData(
    var badgeId: String?,//勋章标识
    val parentBadgeId: String?,//上级勋章id
    val subjectId: Int,//所属专栏id
    val metric: String?,//勋章计算指标
    val name: String?,//勋章名称
    val showGotPic: String?,//勋章获得背景图
    val showPic: String?,//勋章未获得背景图
    val modelUrl: String?,//模型图片
    val desc: String?,//勋章描述
    val shareDesc: String?,//分享勋章的文案
    val showTimeBegin: String?,//展示时间标识起始时间
    val showTimeEnd: String?,//展示时间标识结束时间
    val yearMonth: String?,//时间标识范围
    val badgeType: String?,//专栏勋章类型
    val sort: Int,//自定义排序
    val scene: String?,
    val isGot: Boolean,
    val maxOverDay: MaxOverDayData?,//勋章加成参数
    val subject: SubjectData?//勋章所属专栏
)
