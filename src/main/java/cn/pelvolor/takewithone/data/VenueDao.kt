/*
 * Declares suspending Room calls that read, insert and delete rows of the tb_venue table.
 */
package cn.pelvolor.takewithone.data

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query

@Dao
interface VenueDao {
    @Query("select * from tb_venue")
    suspend fun getAll() : List<Venue>

    @Delete
    suspend fun delete(venue:Venue)

    @Insert
    suspend fun insertAll(venues:List<Venue>)

    /**
     * Clears the whole table rather than only the entities passed in.
     */
    @Query("delete from tb_venue")
    suspend fun deleteAll()
}
