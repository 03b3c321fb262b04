/*
 * Declares suspend read, bulk insert and delete operations over HeartRateBean; callers need a
 * coroutine.
 */
package cn.pelvolor.takewithone.data

interface HeartRateDao {
    suspend fun getAll(): List<HeartRateBean?>

    suspend fun insertAll(heartRateBeans: List<HeartRateBean?>?)

    suspend fun delete(heartRateBean: HeartRateBean?)

    suspend fun deleteAll()
}
