/*
 * Drives staff management end to end against the rule's backend. Each test seeds a venue whose
 * manager is the signed-in phone and opens the staff list from the mine tab through staffList.
 * Tests then work through the AddYuanGonActivity screens that the list starts. Results are checked
 * on screen through rows, which indexes visible rows by shown name, and in the server's stored
 * roles. fill types into the add/edit form one pair of fields at a time.
 */
package cn.pelvolor.takewithone.ui.marketing

import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.pelvolor.takewithone.Backend
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.Screens
import cn.pelvolor.takewithone.ui.login.EditInfoActivity
import cn.pelvolor.takewithone.ui.main.MainActivity
import cn.pelvolor.takewithone.ui.mine.drag
import cn.pelvolor.takewithone.ui.mine.openMineTab
import cn.pelvolor.takewithone.ui.mine.start
import cn.pelvolor.takewithone.ui.shownTabs
import cn.pelvolor.takewithone.settled
import cn.pelvolor.takewithone.waitUntil
import com.aigestudio.wheelpicker.WheelPicker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Jobs: the venue's staff, from the mine tab (llYuanGong). */
@RunWith(RobolectricTestRunner::class)
class StaffTest {

    /**
     * JUnit creates a new test instance per test, so each test gets its own backend and the users
     * and venues added in one test do not reach the next.
     */
    @get:Rule
    val backend = Backend()

    /**
     * The manager's phone is the account staffList signs in with. The manager also appears as a
     * row in the list with the admin marker.
     */
    private val manager = "13912345678"
    private var venue = 0

    @Before
    fun venueWithItsManager() {
        // The user is added first because addVenueForUser takes the returned id. Its last argument
        // is the role this user holds in the new venue.
        val id = backend.server.addUser(manager, "王店长", 1, "1985-02-03")
        venue = backend.server.addVenueForUser(id, "城东馆", "", true, "manager")
    }

    /**
     * Returns the controller, not the activity, so a test can pause and resume the list to make it
     * reload after a child screen finishes.
     */
    private fun staffList(): ActivityController<YuanGonActivity> {
        val main = backend.openMineTab(manager)
        // mineFragment!! relies on openMineTab having already waited for the fragment's view.
        val entry = main.mineFragment!!.requireView().findViewById<View>(R.id.llYuanGong)
        waitUntil { entry.visibility == View.VISIBLE } // the menu lists staff management to the venue's manager
        entry.performClick()
        // start fails the test unless the click launched YuanGonActivity.
        return start(main, YuanGonActivity::class.java)
    }

    /**
     * Only rows the RecyclerView has laid out are included. Two rows with the same name would
     * collapse into one key, so the tests seed distinct names.
     */
    private fun rows(list: YuanGonActivity): Map<String, View> {
        val rv = list.findViewById<RecyclerView>(R.id.rvYuanGon)
        // Rows are keyed by their txtName text. For example, with two seeded staff the map has
        // three keys, the manager included.
        return (0 until rv.childCount).map { rv.getChildAt(it) }.associateBy { it.findViewById<TextView>(R.id.txtName).text.toString() }
    }

    /**
     * Sets both fields on every call, so a later call overwrites what an earlier one typed. The
     * refusal test relies on this to change one field at a time.
     */
    private fun AddYuanGonActivity.fill(name: String, phone: String) {
        findViewById<EditText>(R.id.tvUserName).setText(name)
        findViewById<EditText>(R.id.tvPhone).setText(phone)
    }

    @Test
    fun theListShowsEachStaffMembersRolesAndRemovingOneTakesThemAway() {
        // Each Triple is phone, name and role. Destructuring keeps the seeding to one addVenueUser
        // call per staff member.
        for ((phone, name, role) in listOf(Triple("13700000001", "李教练", "coach"), Triple("13700000002", "赵前台", "verifier"))) {
            backend.server.addVenueUser(venue, backend.server.addUser(phone, name, 1, "1990-01-01"), false, role)
        }
        val list = staffList().get()
        // The list loads asynchronously; three rows means the two seeded staff plus the manager.
        waitUntil { rows(list).size == 3 }
        // Each role shows its own marker image: coach here, verifier and admin on the next two
        // lines.
        assertEquals(View.VISIBLE, rows(list).getValue("李教练").findViewById<View>(R.id.coachImg).visibility)
        assertEquals(View.VISIBLE, rows(list).getValue("赵前台").findViewById<View>(R.id.employImg).visibility)
        assertEquals(View.VISIBLE, rows(list).getValue("王店长").findViewById<View>(R.id.adminImg).visibility)

        val row = rows(list).getValue("李教练")
        // btnMore reveals the row's actions, so it must be clicked before btnDelete on the same
        // row view.
        row.findViewById<View>(R.id.btnMore).performClick()
        row.findViewById<View>(R.id.btnDelete).performClick()
        // Deleting goes through a confirm dialog; the latest dialog is the one the delete click
        // just opened.
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("删除后该员工将失去所有权限", dialog.findViewById<TextView>(R.id.txtNote).text.toString())
        dialog.findViewById<View>(R.id.btnSure).performClick()
        // Comparing the whole key set checks both that the coach row is gone and that the other
        // two remain.
        waitUntil { rows(list).keys == setOf("王店长", "赵前台") }
        // Removal drops every role that phone had at the venue, so the server returns an empty
        // list.
        assertEquals(emptyList<String>(), backend.server.roles(venue, "13700000001"))
    }

    @Test
    fun aStaffMemberAddedAndEditedHereSignsInAndGetsTheTabsOfTheRole() {
        // The controller is kept so the list can be paused and resumed after the add screen
        // closes.
        val screen = staffList()
        val list = screen.get()
        list.findViewById<View>(R.id.btAddYuanGon).performClick()
        val add = start(list, AddYuanGonActivity::class.java).get()
        add.fill("李四", "13700002222")
        add.findViewById<View>(R.id.tvSex).performClick()
        val wheel = ShadowDialog.getLatestDialog()
        // drag(1) turns the sex wheel one row on, which the next assertion expects to be the
        // female option.
        wheel.findViewById<WheelPicker>(R.id.wheel_picker).drag(1)
        wheel.findViewById<View>(R.id.complete).performClick()
        assertEquals("女", add.findViewById<TextView>(R.id.tvSex).text.toString())
        // Checks the coach box; saving with no role is refused, as the last test shows.
        add.findViewById<View>(R.id.cbJiaoLian).performClick()
        add.findViewById<View>(R.id.btAddYuanGon).performClick()
        // The add screen finishes only after the server accepts the new member, so waiting on
        // isFinishing waits for that request.
        waitUntil { add.isFinishing }
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("coach"), backend.server.roles(venue, "13700002222"))

        // back on the list: edit 李四 to front desk as well
        screen.pause().resume()
        // The pause and resume above make the list reload; the new row appears asynchronously.
        waitUntil { "李四" in rows(list) }
        val row = rows(list).getValue("李四")
        row.findViewById<View>(R.id.btnMore).performClick()
        row.findViewById<View>(R.id.btnEdit).performClick()
        // Editing reuses AddYuanGonActivity, started from the row and filled from it.
        val edit = start(list, AddYuanGonActivity::class.java).get()
        // The title switches to the edit label, and the name, phone and sex chosen earlier are
        // shown back.
        assertEquals(listOf("修改", "李四", "13700002222", "女"), listOf(R.id.tvTitle, R.id.tvUserName, R.id.tvPhone, R.id.tvSex).map { edit.findViewById<TextView>(it).text.toString() })
        // Adds the verifier box while coach stays checked, so the server ends with both roles in
        // this order.
        edit.findViewById<View>(R.id.cbQaintai).performClick()
        edit.findViewById<View>(R.id.btAddYuanGon).performClick()
        waitUntil { edit.isFinishing }
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("coach", "verifier"), backend.server.roles(venue, "13700002222"))

        // 李四 signs in: the profile is completed first, then the main screen shows the coach tabs
        val login = backend.signIn("13700002222")
        // The login screen starts its next screen only after the server answers. For this new
        // member that screen is EditInfoActivity, which start checks.
        waitUntil { shadowOf(login).peekNextStartedActivity() != null }
        val profile = start(login, EditInfoActivity::class.java).get()
        profile.findViewById<EditText>(R.id.etName).setText("李四")
        profile.findViewById<RadioButton>(R.id.rbWoman).isChecked = true
        // The first tvNext moves past name and sex. It is clicked again after height, weight and
        // birthday to submit.
        profile.findViewById<TextView>(R.id.tvNext).performClick()
        profile.findViewById<EditText>(R.id.editHeight).setText("165")
        profile.findViewById<EditText>(R.id.editWeight).setText("52")
        profile.findViewById<TextView>(R.id.tvitBirthday).performClick()
        ShadowDialog.getLatestDialog().apply {
            // DatePicker months are zero-based, so 4 here means May.
            findViewById<android.widget.DatePicker>(R.id.date_picker).updateDate(1996, 4, 6)
            findViewById<TextView>(R.id.tvConfirm).performClick()
        }
        profile.findViewById<TextView>(R.id.tvNext).performClick()
        waitUntil { shadowOf(profile).peekNextStartedActivity() != null }
        val main = start(profile, MainActivity::class.java).get()
        // The tvStudent tab being shown is the sign that the main screen has the coach's layout.
        waitUntil { R.id.tvStudent in shownTabs(main) }
    }

    @Test
    fun anEmptyPhoneOrNameNoRoleOrABadPhoneIsRefusedAndNothingIsAdded() {
        val list = staffList().get()
        list.findViewById<View>(R.id.btAddYuanGon).performClick()
        val add = start(list, AddYuanGonActivity::class.java).get()
        val save = add.findViewById<View>(R.id.btAddYuanGon)
        // The toasts show the order of the local checks: phone first, then name, then role.
        add.fill("李四", "")
        save.performClick()
        assertEquals("请填写员工手机号", ShadowToast.getTextOfLatestToast())
        add.fill("", "13700002222")
        save.performClick()
        assertEquals("请填写员工名字", ShadowToast.getTextOfLatestToast())
        add.fill("李四", "13700002222")
        save.performClick()
        assertEquals("请选择您的身份", ShadowToast.getTextOfLatestToast())

        add.findViewById<View>(R.id.cbJiaoLian).performClick()
        // A seven-digit number passes the local checks, so it is sent and only the server refuses
        // it.
        add.fill("李四", "1370000")
        save.performClick() // sent: the server refuses the number and the screen stays as it was
        // Lets the request and its reply finish before the checks below.
        settled(add)
        assertFalse(add.isFinishing)
        // No user was created for the refused number.
        assertNull(backend.server.userId("1370000"))
        // The screen still shows the add label, so it was neither closed nor switched to edit
        // mode.
        assertTrue(Screens.texts(add).contains("新增"))
    }
}
