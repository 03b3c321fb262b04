package cn.pelvolor.takewithone.data

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface PropertyDao {
    @Query("SELECT * FROM tb_property")
    suspend fun getAll(): List<Property>

    /**
     * Returns a single Property, so only one row per user_id is expected here; null when the
     * student has none.
     */
    @Query("SELECT * FROM tb_property WHERE user_id = :StudentId")
    suspend fun findPropertyByStudentId(StudentId: Int): Property?

    /**
     * REPLACE overwrites any row with the same id instead of failing on the conflict.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll( property:List<Property>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll( vararg property: Property)

    /**
     * Deletion matches the row by its primary key id.
     */
    @Delete
    suspend fun delete(property: Property)
}
