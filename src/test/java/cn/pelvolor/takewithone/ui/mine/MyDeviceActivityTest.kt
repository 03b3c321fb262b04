/*
 * Tests the venue's heart-rate sensor list. The server is seeded with sensors, a coach signs in,
 * and MyDeviceActivity is built without extras to show them. Rows are read as "number:serial"
 * strings, the same form as the server's hrSensors list, so both compare directly. Add, edit and
 * delete go through dialogs; pickNumber takes the wheel's first offered number. toastAfter clears
 * earlier toasts, so each check reads only the toast its own click caused.
 */
package cn.pelvolor.takewithone.ui.mine

import android.app.Dialog
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.pelvolor.takewithone.Backend
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/** MyDeviceActivity has no caller yet; its future caller (the record/motion tabs) starts it with no extras. */
@RunWith(RobolectricTestRunner::class)
class MyDeviceActivityTest {

    @get:Rule
    val backend = Backend()

    /**
     * Set by screen; the assertions read the venue's sensors through it.
     */
    private var venue = 0

    /**
     * Each pair is number, then serial. The wait expects one laid-out row per pair before
     * returning.
     */
    private fun screen(vararg sensors: Pair<String, String>): RecyclerView {
        val userId = backend.server.addUser("13912345678", "张教练", 1, "1990-05-01")
        venue = backend.server.addVenueForUser(userId, "城东馆", "", true, "coach")
        sensors.forEach { (no, sn) -> backend.server.addHrSensor(venue, sn, no) }
        val login = backend.signIn("13912345678")
        waitUntil { shadowOf(login).peekNextStartedActivity() != null }
        // Built only after login has started its next screen, which means the sign-in reply has
        // arrived.
        val list = Robolectric.buildActivity(MyDeviceActivity::class.java).setup().get().findViewById<RecyclerView>(R.id.rvDevice)
        waitUntil { list.childCount == sensors.size }
        return list
    }

    /**
     * RecyclerView children are the laid-out rows in display order, each read as, for example,
     * "1:HW7A01".
     */
    private fun rows(list: RecyclerView) = (0 until list.childCount).map {
        list.getChildAt(it).findViewById<TextView>(R.id.machine_code).text.toString() + ":" +
            list.getChildAt(it).findViewById<TextView>(R.id.tv_sn).text
    }

    /** Taps the number field of the dialog and confirms the wheel's first choice. */
    private fun pickNumber(dialog: Dialog) {
        dialog.findViewById<View>(R.id.id_et).performClick()
        ShadowLooper.idleMainLooper()
        // The picker is a second dialog on top of the form, so the latest dialog here is the
        // picker, not the form.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_picker_confirm).performClick()
    }

    private fun toastAfter(click: () -> Unit): String? {
        // Without the reset, a toast left from an earlier step would end the wait at once.
        ShadowToast.reset()
        click()
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        return ShadowToast.getTextOfLatestToast()
    }

    @Test
    fun sensorsAreListedAddedRenumberedAndDeleted() {
        val list = screen("1" to "HW7A01", "2" to "HW7A02")
        assertEquals(listOf("1:HW7A01", "2:HW7A02"), rows(list))
        val activity = list.context as MyDeviceActivity

        activity.findViewById<View>(R.id.tvAddNewDevice).performClick()
        val add = ShadowDialog.getLatestDialog()
        assertEquals("添加设备", add.findViewById<TextView>(R.id.tvTitle).text)
        pickNumber(add) // the first number that no sensor has
        // With numbers 1 and 2 taken, the first free one is 3.
        assertEquals("3", add.findViewById<TextView>(R.id.id_et).text)
        add.findViewById<EditText>(R.id.seq).setText("HW7A03")
        assertEquals("添加成功", toastAfter { add.findViewById<View>(R.id.save).performClick() })
        waitUntil { list.childCount == 3 }

        // The third row is the new sensor; tapping its serial area opens the edit dialog filled
        // with its number.
        list.getChildAt(2).findViewById<View>(R.id.ll_sn).performClick()
        val edit = ShadowDialog.getLatestDialog()
        assertEquals("3", edit.findViewById<TextView>(R.id.id_et).text)
        // Numbers 1 to 3 are now in use, so the first free one is 4 and the sensor is renumbered
        // from 3 to 4.
        pickNumber(edit)
        assertEquals("编辑成功", toastAfter { edit.findViewById<View>(R.id.save).performClick() })
        waitUntil { rows(list).contains("4:HW7A03") }

        // Deletes the first row, number 1.
        list.getChildAt(0).findViewById<View>(R.id.iv_binding).performClick()
        val delete = ShadowDialog.getLatestDialog()
        assertEquals("是否删除该设备", delete.findViewById<TextView>(R.id.tv_delete_title).text)
        assertEquals("删除成功", toastAfter { delete.findViewById<View>(R.id.tv_dialog_delete).performClick() })
        waitUntil { list.childCount == 2 }
        // Checks the server, not the screen, for the two sensors left.
        assertEquals(listOf("2:HW7A02", "4:HW7A03"), backend.server.hrSensors(venue))

        list.getChildAt(0).findViewById<View>(R.id.iv_binding).performClick() // bound as the second row
        // The delete dialog is again taken as the latest one.
        assertEquals("删除成功", toastAfter { ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_dialog_delete).performClick() })
        waitUntil { list.childCount == 1 }
        assertEquals(listOf("4:HW7A03"), rows(list))
    }

    @Test
    fun aNewSensorNeedsANumberAndASerialThatNoSensorOfTheVenueHas() {
        val list = screen("1" to "HW7A01")
        (list.context as MyDeviceActivity).findViewById<View>(R.id.tvAddNewDevice).performClick()
        val add = ShadowDialog.getLatestDialog()
        val save = add.findViewById<View>(R.id.save)
        // The number is checked before the serial, and both before duplicates.
        assertEquals("请输入编号", toastAfter { save.performClick() })
        pickNumber(add)
        assertEquals("请输入序号", toastAfter { save.performClick() })
        add.findViewById<EditText>(R.id.seq).setText("HW7A01")
        // The picked number is 2, but the serial matches the seeded sensor, so the save is still
        // refused.
        assertEquals("编号或序号重复，请重新输入", toastAfter { save.performClick() })
        // The refused saves left the seeded sensor as the only one.
        assertEquals(listOf("1:HW7A01"), backend.server.hrSensors(venue))
    }
}
