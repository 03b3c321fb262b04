/*
 * Holds an activity's names, icon, five Int counters and nested DetailsData.
 */
package cn.pelvolor.takewithone.data

/**
 * The Strings and details may be null.
 */
data class ActivityDataStatListData(
       val activity_name:String?,
       val name:String?,
       val total_num:Int ,
       val receive_num:Int,
       val view_num:Int,
       val verifiy_num:Int,
       val deal_num:Int,
       val details:DetailsData?,
       val icon:String?
)
