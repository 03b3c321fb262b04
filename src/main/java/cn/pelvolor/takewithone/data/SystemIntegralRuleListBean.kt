/*
 * Wraps a nullable list of Dataasa with a nullable message and a non-null integer rst.
 */
package cn.pelvolor.takewithone.data

data class SystemIntegralRuleListBean(
    val data: List<Dataasa>?,
    val msg: String?,
    val rst: Int
)
