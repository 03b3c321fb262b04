/*
 * Wraps one mutable time string, which may be null.
 */
package cn.pelvolor.takewithone.data

data class GetIntegralResetTimeBean(
    var time:String?
)
