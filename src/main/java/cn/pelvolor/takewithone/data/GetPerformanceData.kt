/*
 * Groups two nullable PerformanceTop lists, named top and list, with a total that may be null.
 */
package cn.pelvolor.takewithone.data

data class GetPerformanceData(
        val top:List<PerformanceTop>?,
        val list:List<PerformanceTop>?,
        val total:totalData?
)
