/*
 * Room access to tb_student; every call suspends, so it must run from a coroutine.
 */
package cn.pelvolor.takewithone.data

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query

@Dao
interface StudentDao {
    /**
     * Room's default conflict strategy aborts, so an id already stored fails the insert.
     */
    @Insert
    suspend fun  insertAll(students:List<StudentBean>)

    @Delete
    suspend fun  delete(student: StudentBean)

    @Query("select * from tb_student")
    suspend fun  getAll():List<StudentBean>

    @Query("delete from tb_student")
    suspend fun  deleteAll()
}
