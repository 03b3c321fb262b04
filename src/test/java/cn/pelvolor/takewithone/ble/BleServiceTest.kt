/*
 * Drives BleService through Straps in the order it needs: Bluetooth on, a strap advertising,
 * startBle, then connect. After each heart-rate notification it checks the training card's text.
 */
package cn.pelvolor.takewithone.ble

import android.widget.TextView
import cn.pelvolor.takewithone.Backend
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.ui.train.TrainActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BleServiceTest {

    @get:Rule
    val backend = Backend()

    @Test
    fun heartRatesInThe8And16BitFormsReachTheTrainingCard() {
        val card = Robolectric.buildActivity(TrainActivity::class.java).setup().get()
        val address = "C4:7C:8D:00:00:01"
        Straps.bluetoothOn()
        Straps.advertise("HRM A1B2", address)
        Straps.service().startBle(1, 70f, 30, 60, 190, null)
        Straps.connect(address)

        // 72 goes out in the 8-bit form, since wide defaults to false below 256.
        Straps.heartRate(address, 72)
        assertEquals("72", card.findViewById<TextView>(R.id.training_card_hr).text)
        // 180 would fit in 8 bits; wide = true forces the 16-bit form, so both parse paths are
        // checked.
        Straps.heartRate(address, 180, wide = true)
        assertEquals("180", card.findViewById<TextView>(R.id.training_card_hr).text)
        assertEquals("94%", card.findViewById<TextView>(R.id.training_card_intensity).text)
    }
}
