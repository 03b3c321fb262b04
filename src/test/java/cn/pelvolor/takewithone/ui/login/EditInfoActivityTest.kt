/*
 * Checks the profile form that follows an SMS sign-in. profileScreen signs a phone in through the
 * Backend rule and builds EditInfoActivity from the intent that the login screen started. fill and
 * pickBirthday type into the form, and savedUser reads back the UserInfo JSON kept in the
 * TakeWithOne preferences. One test signs up a phone the fake server does not know and ends on
 * MainActivity. The other updates a known user who has no birthday and two venues, and ends on
 * SelectMyVenueActivity.
 */
package cn.pelvolor.takewithone.ui.login

import android.content.Context
import android.widget.DatePicker
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import cn.pelvolor.takewithone.Backend
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.ui.main.MainActivity
import cn.pelvolor.takewithone.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class EditInfoActivityTest {

    /**
     * The rule gives each test its own fake server, reached as backend.server, and the signIn
     * helper that profileScreen uses.
     */
    @get:Rule
    val backend = Backend()

    private val phone = "13700001111"

    /** Signs the phone in by SMS code and opens the profile screen that LoginActivity starts. */
    private fun profileScreen(): EditInfoActivity {
        val login = backend.signIn(phone)
        // The next activity is only peeked at here, so that the line below can still take it with
        // nextStartedActivity.
        waitUntil { shadowOf(login).peekNextStartedActivity() != null }
        return Robolectric.buildActivity(EditInfoActivity::class.java, shadowOf(login).nextStartedActivity).setup().get()
    }

    private fun EditInfoActivity.fill(name: String, woman: Boolean, height: String) {
        findViewById<EditText>(R.id.etName).setText(name)
        findViewById<RadioButton>(if (woman) R.id.rbWoman else R.id.rbMan).isChecked = true
        // The tests click this same tvNext button again later to submit. fill must therefore run
        // before any submit, because this click moves the form from the name and sex fields to the
        // height and weight fields.
        findViewById<TextView>(R.id.tvNext).performClick()
        findViewById<EditText>(R.id.editHeight).setText(height)
        findViewById<EditText>(R.id.editWeight).setText("55")
    }

    private fun EditInfoActivity.pickBirthday(year: Int, month: Int, day: Int) {
        findViewById<TextView>(R.id.tvitBirthday).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        // DatePicker months count from zero, so updateDate(1995, 7, 9) is stored as 1995-08-09.
        dialog.findViewById<DatePicker>(R.id.date_picker).updateDate(year, month, day)
        dialog.findViewById<TextView>(R.id.tvConfirm).performClick()
    }

    private fun savedUser() = RuntimeEnvironment.getApplication()
        .getSharedPreferences("TakeWithOne", Context.MODE_PRIVATE).getString("UserInfo", "")!!

    @Test
    fun aNewPhoneRegistersWithItsProfileAndOpensTheMainScreen() {
        val edit = profileScreen()
        // VALUE is 1 for a phone the server has no user for, and 0 for a known one, as the second
        // test asserts.
        assertEquals(1, edit.intent.getIntExtra("VALUE", 0))
        edit.fill("李小红", true, "165")

        edit.findViewById<TextView>(R.id.tvNext).performClick() // no birthday chosen yet
        assertEquals("请选择您的生日", ShadowToast.getTextOfLatestToast())
        // The refused submit must not have created the user on the server.
        assertNull(backend.server.userId(phone))

        edit.pickBirthday(1995, 7, 9)
        edit.findViewById<TextView>(R.id.tvNext).performClick()
        waitUntil { shadowOf(edit).peekNextStartedActivity() != null }

        assertEquals(MainActivity::class.java.name, shadowOf(edit).nextStartedActivity.component!!.className)
        // UserInfo is what getMyDetails answered after the sign-up
        val user = savedUser()
        // Sex is stored as 0 for the woman button and 1 for the man button, as the second test
        // shows.
        listOf("\"name\":\"李小红\"", "\"sex\":0", "\"birthday\":\"1995-08-09\"", "\"height\":165")
            .forEach { assertTrue(user, user.contains(it)) }
    }

    @Test
    fun aUserWithoutBirthdaySavesTheProfileAndIsSentToPickOneOfItsVenues() {
        val userId = backend.server.addUser(phone, "老王", 1, "")
        backend.server.addVenueForUser(userId, "城东馆", "", false, "coach")
        backend.server.addVenueForUser(userId, "城西馆", "", false, "coach")
        val edit = profileScreen()
        assertEquals(0, edit.intent.getIntExtra("VALUE", 1))
        edit.fill("王大力", false, "178")
        edit.pickBirthday(1988, 2, 20)
        edit.findViewById<TextView>(R.id.tvNext).performClick()
        waitUntil { shadowOf(edit).peekNextStartedActivity() != null }

        assertEquals(SelectMyVenueActivity::class.java.name, shadowOf(edit).nextStartedActivity.component!!.className)
        val user = savedUser()
        listOf("\"name\":\"王大力\"", "\"sex\":1", "\"birthday\":\"1988-03-20\"", "\"height\":178")
            .forEach { assertTrue(user, user.contains(it)) }
    }
}
