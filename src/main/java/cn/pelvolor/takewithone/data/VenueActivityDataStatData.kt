/*
 * Groups four nullable counters, each with its own type: VIEW_NUM, RECEIVE_NUM, VERIFIY_NUM and
 * DEAL_NUM.
 */
package cn.pelvolor.takewithone.data

data class VenueActivityDataStatData(
    val VIEW_NUM: VIEW_NUM_Data?,
    val RECEIVE_NUM: RECEIVE_NUM_Data?,
    val VERIFIY_NUM: VERIFIY_NUM_Data?,
    val DEAL_NUM: DEAL_NUM_Data?
)
