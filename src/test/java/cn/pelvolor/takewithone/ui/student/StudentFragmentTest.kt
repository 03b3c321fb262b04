package cn.pelvolor.takewithone.ui.student

import android.graphics.drawable.BitmapDrawable
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.pelvolor.takewithone.Backend
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.data.StudentBean
import cn.pelvolor.takewithone.db.RoomTakeWithOneDatabase
import cn.pelvolor.takewithone.ui.main.MainActivity
import cn.pelvolor.takewithone.waitUntil
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Signs in a coach of 城东馆 with three members and opens the student tab; returns the main screen and the venue id. */
fun Backend.studentTab(phone: String = "13912345678", vararg rules: String = arrayOf("coach")): Pair<MainActivity, Int> {
    val coach = server.addUser(phone, "张教练", 1, "1990-05-01")
    val venue = server.addVenueForUser(coach, "城东馆", "", false, *rules)
    listOf("李雷" to "13800000001", "韩梅梅" to "13800000002", "王芳" to "13800000003").forEachIndexed { i, (name, tel) ->
        server.addVenueUser(venue, server.addUser(tel, name, 1 + i % 2, "1995-03-0${i + 1}"), false)
    }
    val login = signIn(phone)
    waitUntil { shadowOf(login).peekNextStartedActivity() != null }
    val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(login).nextStartedActivity).setup().get()
    waitUntil { main.currentTag == "record" }
    main.findViewById<RadioButton>(R.id.tvStudent).performClick()
    return main to venue
}

/** The member names that the student list shows. */
fun names(main: MainActivity): List<String> {
    val list = main.findViewById<RecyclerView>(R.id.rvContent)
    return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.name).text.toString() }
}

@RunWith(RobolectricTestRunner::class)
class StudentFragmentTest {

    @get:Rule
    val backend = Backend()

    @Test
    fun theStudentTabListsAndSearchesTheVenueMembersAndShowsTheCachedListWhenTheServerIsUnreachable() {
        val (main, _) = backend.studentTab()
        val all = listOf("张教练", "李雷", "韩梅梅", "王芳")
        waitUntil { names(main) == all }

        val search = main.findViewById<EditText>(R.id.etSearch)
        search.setText("梅")
        waitUntil { names(main) == listOf("韩梅梅") }
        search.setText("赵") // nobody of that name
        waitUntil { names(main).isEmpty() }
        search.setText("梅")
        waitUntil { names(main) == listOf("韩梅梅") }

        val dao = RoomTakeWithOneDatabase.getDatabase(main).getStudentDao()
        waitUntil { runBlocking { dao.getAll() }.map(StudentBean::name) == all } // the loaded list is kept in tb_student
        System.setProperty("takewithone.baseUrl", "http://127.0.0.1:1/") // the server can no longer be reached
        main.findViewById<RadioButton>(R.id.tvRecord).performClick()
        main.findViewById<RadioButton>(R.id.tvStudent).performClick() // reloads: from the cache, whatever the search
        waitUntil { names(main) == all }
    }

    @Test
    fun theQrButtonShowsTheVenueCodeFromTheServer() {
        val (main, _) = backend.studentTab()
        main.findViewById<TextView>(R.id.tvAddNewUser).performClick()
        val image = ShadowDialog.getLatestDialog().findViewById<ImageView>(R.id.qrcode_dialog_img)
        waitUntil { (image.drawable as? BitmapDrawable)?.bitmap != null }
        assertEquals(true, (image.drawable as BitmapDrawable).bitmap.width > 100)
    }
}
