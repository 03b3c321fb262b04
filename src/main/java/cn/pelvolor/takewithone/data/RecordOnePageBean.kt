package cn.pelvolor.takewithone.data

/**
 *    desc   :生涯页 第一页数据
 */
data class RecordOnePageBean(
    var name: String?,
    var monthData: RecordBean?,
    var allData: RecordBean?,
    var venueName: String?,
    var headerImg: String?,
    var sex: Int,
    var isHasPersonVip: Boolean,
    var time: Long,
    var proData: VenueCount?,
    var personal_venue_type: String?,
    var session_kind_name: String?,
)
