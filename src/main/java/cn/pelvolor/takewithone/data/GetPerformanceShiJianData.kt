/*
 * Wraps a nullable list of JiluData lists, so both null and empty lists can occur.
 */
package cn.pelvolor.takewithone.data

data class GetPerformanceShiJianData(
    val list: List<List<JiluData>>?
)
