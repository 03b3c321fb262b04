package cn.pelvolor.takewithone.data

//获取场地VUE设备列表 field
data class GetVenueHrsensorsBody (val venue_id: String?, val page: Int, val limit: Int)
