/*
 * Runs BleService against Robolectric's Bluetooth shadows through Straps and reads what
 * TrainActivity's card shows. One test feeds a connected strap's heart rates in both measurement
 * forms. The other signs a coach in, lets the card keep its training in tb_course, replaces the
 * card while the training runs, and checks that the clock goes on.
 */
package cn.pelvolor.takewithone.ble

import android.widget.TextView
import cn.pelvolor.takewithone.Backend
import cn.pelvolor.takewithone.APP
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.db.RoomTakeWithOneDatabase
import cn.pelvolor.takewithone.ui.train.TrainActivity
import cn.pelvolor.takewithone.waitUntil
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class BleServiceTest {

    @get:Rule
    val backend = Backend()

    @Test
    fun heartRatesInThe8And16BitFormsReachTheTrainingCard() {
        // The card is built first so its TrainReceiver is registered before BleService broadcasts
        // anything.
        val card = Robolectric.buildActivity(TrainActivity::class.java).setup().get()
        val address = "C4:7C:8D:00:00:01"
        Straps.bluetoothOn()
        Straps.advertise("HRM A1B2", address)
        // The profile handed to BleService (sex 1, 70 kg, age 30, resting 60, max 190) is what the
        // intensity text is worked out from.
        Straps.service().startBle(1, 70f, 30, 60, 190, null)
        Straps.connect(address)

        Straps.heartRate(address, 72)
        assertEquals("72", card.findViewById<TextView>(R.id.training_card_hr).text)
        // With wide the flags byte is 1 and 180 goes as two little-endian bytes (0xB4, 0x00), so
        // the 16-bit form is parsed although 180 would fit in one byte.
        Straps.heartRate(address, 180, wide = true)
        assertEquals("180", card.findViewById<TextView>(R.id.training_card_hr).text)
        assertEquals("94%", card.findViewById<TextView>(R.id.training_card_intensity).text)
    }

    @Test
    fun theTrainingCardOpenedAgainWhileItsTrainingRunsKeepsTheTrainingsClock() {
        // saveCourse returns at once without a signed-in user, so without this sign-in tb_course
        // stays empty and the wait below times out.
        backend.server.addVenueForUser(backend.server.addUser("13912345678", "张教练", 1, "1990-05-01"), "城东馆", "", true, "coach")
        backend.signIn("13912345678")
        waitUntil { APP.instance.user != null && APP.instance.venue != null }
        Straps.bluetoothOn()
        // Only registers the binder for bindService, so the card's connection receives it and
        // startTraining runs.
        Straps.service()
        val first = Robolectric.buildActivity(TrainActivity::class.java).setup()
        val courses = RoomTakeWithOneDatabase.getDatabase(first.get()).courseDao
        waitUntil { runBlocking { courses.getAll() }.isNotEmpty() } // the running training is kept
        Thread.sleep(2000) // the training's start is at least two (real) seconds ago
        // Destroying the card unbinds and unregisters it, but only endTraining clears APP's
        // running flag, so the training counts as still running.
        first.pause().stop().destroy() // the card goes; the training goes on, and the main screen opens the card again
        val again = Robolectric.buildActivity(TrainActivity::class.java).setup().get()
        val clock = again.findViewById<TextView>(R.id.tvTime)
        val zero = clock.text
        // Each pass moves the main looper's clock one second, so the TrainHandler tick fires; the
        // wait ends at the first change from the text shown on opening.
        waitUntil { ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); clock.text != zero }
        // The texts compare as strings because zero-padded "mm:ss" orders like time; a clock
        // counted from the new card's opening would stay below "00:03".
        assertTrue(clock.text.toString(), clock.text.toString() >= "00:03") // not from 0 again
    }
}
