package cn.pelvolor.takewithone.data

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

/**
 * Room DAO for the tb_course table. The REPLACE strategy makes insert overwrite any row that has the
 * same courseId.
 */
@Dao
interface CourseDao {
    //增
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(courseInfo: CourseInfo)
    //删
    @Delete
    suspend fun delete(courseInfo: CourseInfo)
    //改
    @Update(onConflict = OnConflictStrategy.REPLACE)
    suspend fun update(courseInfo: CourseInfo)

    /**
     * Returns the stored course (at most one row), or an empty list when the table has no rows.
     */
    @Query("select * from tb_course limit 1")
    suspend fun getAll():List<CourseInfo>

    /**
     * Clears all course rows at once, without checking each entity.
     */
    @Query("delete from tb_course")
    suspend fun deleteAll()
}
