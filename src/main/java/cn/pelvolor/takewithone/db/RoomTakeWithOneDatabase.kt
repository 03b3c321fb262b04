package cn.pelvolor.takewithone.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import cn.pelvolor.takewithone.data.CourseBean
import cn.pelvolor.takewithone.data.CourseDao
import cn.pelvolor.takewithone.data.HeartDeviceBean
import cn.pelvolor.takewithone.data.HeartDeviceDao
import cn.pelvolor.takewithone.data.Student
import cn.pelvolor.takewithone.data.StudentDao
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Version 1 with no exported schema; a version change drops and recreates all tables, because the
 * builder uses destructive migration.
 */
@Database(entities = [Student::class, HeartDeviceBean::class, CourseBean::class], version = 1, exportSchema = false)
abstract class RoomTakeWithOneDatabase: RoomDatabase() {

    abstract val studentDao: StudentDao
    abstract val heartDeviceDao: HeartDeviceDao
    abstract val courseDao: CourseDao

    // 在 IO 调度器上执行数据库操作
    suspend fun <T> excuteDbSqlWithList(callback: suspend () -> List<T>): List<T> {
        return withContext(Dispatchers.IO) {
            callback()
        }
    }
    suspend fun excuteDbSql(callback: suspend () -> Unit) {
        withContext(Dispatchers.IO) {
            callback()
        }
    }

    companion object {//伴生对象的成员可通过类名.成员的形式进行调用。
        val databaseName = "takewithone.db"

        /**
         * Volatile so a thread that sees a non-null instance also sees it fully built.
         */
        @Volatile
        var instance: RoomTakeWithOneDatabase? = null

        fun getDatabase(context: Context): RoomTakeWithOneDatabase {
            // Double-checked locking: the outer read skips the lock once built, the second read
            // inside the lock stops two threads from each building a database.
            return instance ?: synchronized(this) {
                instance ?: Room.databaseBuilder(
                    context.applicationContext,
                    RoomTakeWithOneDatabase::class.java,
                    databaseName
                ).fallbackToDestructiveMigration().build().also { instance = it }
            }
        }
    }
}
