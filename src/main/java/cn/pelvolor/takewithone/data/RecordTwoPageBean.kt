package cn.pelvolor.takewithone.data

/**
 *    desc   :生涯页第二页数据
 */
data class RecordTwoPageBean(
    var allData: RecordBean?,
    var records: MutableList<Data>?
)
