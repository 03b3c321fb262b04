/*
 * Wraps a single mutable integer customer_id.
 */
package cn.pelvolor.takewithone.data

data class Customer_id(
    var customer_id: Int
)
