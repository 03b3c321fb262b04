package cn.pelvolor.takewithone.data

/**
 * 客户、心率传感器及属性数量
 */
data class SetCustomerBean(
    val customer_count: Int,
    val hr_sensor_count: Int,
    val hr_sensor_remove_count: Int,
    val property_count: Int
)
