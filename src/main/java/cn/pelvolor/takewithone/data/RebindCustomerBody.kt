/*
 * Carries hr_sensor_id, venue_id and customer_id together as nullable strings for one rebind
 * request.
 */
package cn.pelvolor.takewithone.data

data class RebindCustomerBody(
    val hr_sensor_id: String?,
    val venue_id: String?,
    val customer_id: String?
)
