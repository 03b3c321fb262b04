/*
 * Checks battery readouts from heart-rate straps. The battery screen reached from the mine tab
 * lists the venue's sensors, and the mine tab itself shows the battery of a bound bracelet. Straps
 * simulates the Bluetooth side: strapConnected switches the adapter on, advertises a device,
 * starts BleService and connects. After that, Straps.battery delivers a level byte that the
 * screens must render as a percentage.
 */
package cn.pelvolor.takewithone.ui.mine

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.pelvolor.takewithone.Backend
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.ble.Straps
import cn.pelvolor.takewithone.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The battery level comes as the bytes of a strap's battery characteristic, through BleService, while a training runs. */
@RunWith(RobolectricTestRunner::class)
class ShowBatterActivityTest {

    @get:Rule
    val backend = Backend()

    private val phone = "13912345678"
    /**
     * One fixed address serves as the strap in both tests, and the battery readings are sent to
     * it.
     */
    private val address = "C4:7C:8D:00:00:01"

    /** A strap in range, which BleService (started as a training screen starts it) connects to. */
    private fun strapConnected(name: String) {
        Straps.bluetoothOn()
        Straps.advertise(name, address)
        // The strap is already advertising when BleService starts, and connect comes only after
        // the start call, so the service is running when the connection happens.
        Straps.service().startBle(1, 70f, 35, 60, 185, null)
        Straps.connect(address)
    }

    @Test
    fun theMineTabOpensTheBatteryScreenWhereAStrapsReadingShowsOnItsRow() {
        val userId = backend.server.addUser(phone, "张教练", 1, "1990-05-01")
        val venue = backend.server.addVenueForUser(userId, "城东馆", "", true, "coach")
        backend.server.addHrSensor(venue, "A1B2", "1")
        backend.server.addHrSensor(venue, "C3D4", "2")
        val main = mineTabOf(backend, phone)
        val entry = main.mineFragment!!.requireView().findViewById<View>(R.id.llShowBattery)
        waitUntil { entry.isShown }
        entry.performClick()
        val screen = Robolectric.buildActivity(ShowBatterActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.rvContent)
        // Two sensors were added for the venue, so the list waits for two rows.
        waitUntil { list.childCount == 2 }
        fun battery(row: Int) = list.getChildAt(row).findViewById<TextView>(R.id.tv_current_batt).text.toString()
        // Before any strap connects, both rows show the searching text.
        assertEquals(listOf("查找中...", "查找中..."), listOf(battery(0), battery(1)))

        // Only a strap whose name carries the first sensor's code A1B2 connects. The byte 0x4B is
        // 75, so the row of sensor number 1 reads 75% while the C3D4 row keeps searching.
        strapConnected("HRM A1B2")
        Straps.battery(address, 0x4B)
        assertEquals("1", list.getChildAt(0).findViewById<TextView>(R.id.tv_device_num).text)
        assertEquals(listOf("75%", "查找中..."), listOf(battery(0), battery(1)))
    }

    @Test
    fun theMineTabShowsTheBatteryOfTheBoundBraceletWhenItIsConnected() {
        val userId = backend.server.addUser(phone, "张教练", 1, "1990-05-01")
        val venue = backend.server.addVenueForUser(userId, "城东馆", "", true, "coach")
        backend.server.addThirdHrsensor("Xiaomi", "小米手环", "小米手环8", "Xiaomi Smart Band 8")
        backend.server.bindBracelet(userId, venue, "Xiaomi Smart Band 8 A1B2", "Xiaomi Smart Band 8")
        val mine = mineTabOf(backend, phone).mineFragment!!.requireView()
        waitUntil { mine.findViewById<TextView>(R.id.tvBind).text == "小米手环8" }
        // The bracelet's display name shows as soon as the binding loads, but the battery panel
        // stays hidden while the bracelet is not connected.
        assertEquals(View.GONE, mine.findViewById<View>(R.id.llBattery).visibility)

        strapConnected("Xiaomi Smart Band 8 A1B2")
        // Once the bound bracelet's advertised name connects, a level of 12 shows the panel with
        // 12%.
        Straps.battery(address, 12)
        assertEquals(View.VISIBLE, mine.findViewById<View>(R.id.llBattery).visibility)
        assertEquals("12%", mine.findViewById<TextView>(R.id.tvBattery).text)
    }
}
