/*
 * Room DAO for tb_heartdevice; every call is a suspend function, so it must run inside a
 * coroutine.
 */
package cn.pelvolor.takewithone.data

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query

@Dao
interface HeartDeviceDao {
    @Query("select * from tb_heartdevice")
    suspend fun getAll(): List<HeartDeviceBean?>

    @Insert
    suspend fun insertAll(heartDeviceBeans: List<HeartDeviceBean?>?)

    @Insert
    suspend fun insertAll(vararg heartDeviceBeans: HeartDeviceBean)

    @Delete
    suspend fun delete(heartDeviceBean: HeartDeviceBean?)

    /**
     * Clears every row, whereas delete removes only the row that matches the bean's primary key
     * id.
     */
    @Query("delete from tb_heartdevice")
    suspend fun deleteAll()
}
