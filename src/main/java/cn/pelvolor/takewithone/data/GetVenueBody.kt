package cn.pelvolor.takewithone.data

//获取场地详情 field
data class GetVenueBody (var venue_id: Int)
