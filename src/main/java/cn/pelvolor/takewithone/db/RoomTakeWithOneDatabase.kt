package cn.pelvolor.takewithone.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import cn.pelvolor.takewithone.data.Address
import cn.pelvolor.takewithone.data.CourseDao
import cn.pelvolor.takewithone.data.CourseInfo
import cn.pelvolor.takewithone.data.HeartDeviceBean
import cn.pelvolor.takewithone.data.HeartDeviceDao
import cn.pelvolor.takewithone.data.HeartRateBean
import cn.pelvolor.takewithone.data.Property
import cn.pelvolor.takewithone.data.StudentBean
import cn.pelvolor.takewithone.data.StudentDao
import unnamed.DataConverters
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * Version 3 with no exported schema, the six tables of RoomTakeWithOneDatabase_Impl; a version
 * change drops and recreates all tables, because the builder uses destructive migration.
 */
@Database(entities = [CourseInfo::class, StudentBean::class, Property::class, Address::class, HeartRateBean::class, HeartDeviceBean::class], version = 3, exportSchema = false)
@TypeConverters(DataConverters::class)
abstract class RoomTakeWithOneDatabase: RoomDatabase() {

    abstract val studentDao: StudentDao
    abstract val heartDeviceDao: HeartDeviceDao
    abstract val courseDao: CourseDao

    // The DAO getters under the names callers call them by.
    fun studentDao(): StudentDao = studentDao
    fun courseDao(): CourseDao = courseDao
    @JvmName("studentDaoOf")
    fun getStudentDao(): StudentDao = studentDao
    @JvmName("courseDaoOf")
    fun getCourseDao(): CourseDao = courseDao

    // 在 IO 调度器上执行数据库操作
    suspend fun <T> excuteDbSqlWithList(callback: suspend () -> List<T>): List<T> {
        return withContext(Dispatchers.IO) {
            callback()
        }
    }
    suspend fun excuteDbSql(callback: suspend () -> Unit) {
        withContext(Dispatchers.IO) {
            // One at a time: screens that load the members at once each empty tb_student and refill it.
            writes.withLock { callback() }
        }
    }

    companion object {//伴生对象的成员可通过类名.成员的形式进行调用。
        private val writes = Mutex()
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

        // getDatabase under the names callers call it by.
        fun getInstance(context: Context): RoomTakeWithOneDatabase = getDatabase(context)
        fun instance(context: Context): RoomTakeWithOneDatabase = getDatabase(context)
    }
}
