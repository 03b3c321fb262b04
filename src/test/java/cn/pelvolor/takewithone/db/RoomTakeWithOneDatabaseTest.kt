/*
 * Writes two StudentBean rows through the student DAO, reads them back, then deletes them all. It
 * closes the database and clears the singleton itself, since no Backend rule runs here.
 */
package cn.pelvolor.takewithone.db

import cn.pelvolor.takewithone.data.StudentBean
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class RoomTakeWithOneDatabaseTest {

    @Test
    fun studentsWrittenThroughTheDaoAreReadBackAndCleared() = runBlocking {
        val db = RoomTakeWithOneDatabase.getInstance(RuntimeEnvironment.getApplication())
        val dao = db.studentDao()
        dao.insertAll(listOf(
            StudentBean().apply { id = 7; name = "王芳"; phone_no = "13800000007"; property.height = 168 },
            StudentBean().apply { id = 9; name = "李雷"; phone_no = "13800000009" }
        ))

        // Sorted by id because the order getAll returns is not relied on.
        val stored = dao.getAll().sortedBy { it.id }
        assertEquals(listOf("王芳", "李雷"), stored.map { it.name })
        // Checks that the nested property.height survives the round trip through the database.
        assertEquals(168, stored[0].property.height)

        dao.deleteAll()
        assertEquals(0, dao.getAll().size)
        db.close()
        RoomTakeWithOneDatabase.instance = null
    }
}
