/*
 * Carries only the id of the physical test record to delete.
 */
package cn.pelvolor.takewithone.data

data class delPhysicalTestCorrelationDataBody(
    /**
     * 身体测试ID
     */
    val id: Int,
)
