/*
 * Wraps one nullable WxPayInfo under the field name order.
 */
package cn.pelvolor.takewithone.data

data class PayOrder(
        val order: WxPayInfo?
)
