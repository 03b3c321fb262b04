/*
 * Room DAO for tb_address; each call suspends, so it must run inside a coroutine.
 */
package cn.pelvolor.takewithone.data

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query

@Dao
interface AddressDao {
    @Query("SELECT * FROM tb_address")
    suspend fun getAll(): List<Address>

    @Insert
    suspend fun insertAll(vararg all: Address)

    @Insert
    suspend fun insertAll(all: List<Address>)

    /**
     * Room picks the row to delete by its address_id primary key.
     */
    @Delete
    suspend fun delete(address: Address)
}
