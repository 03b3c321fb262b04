package cn.pelvolor.takewithone.data

/**
 * Suspending device store; every call must run inside a coroutine.
 */
interface HeartDeviceDao {
    suspend fun getAll(): List<HeartDeviceBean?>

    suspend fun insertAll(heartDeviceBeans: List<HeartDeviceBean?>?)

    /**
     * Vararg form takes only non-null beans, unlike the list form.
     */
    suspend fun insertAll(vararg heartDeviceBeans: HeartDeviceBean)

    suspend fun delete(heartDeviceBean: HeartDeviceBean?)

    suspend fun deleteAll()
}
