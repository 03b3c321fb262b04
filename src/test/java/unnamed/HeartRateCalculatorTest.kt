/*
 * Runs a HeartRateCalculator thread with two straps attached, one with a member and one without,
 * and feeds both 25 seconds of 130 bpm readings. It then checks the member strap's calorie result
 * and what is left of the memberless strap's readings.
 */
package unnamed

import cn.pelvolor.takewithone.data.HeartDeviceBean
import cn.pelvolor.takewithone.data.HeartRateBean
import cn.pelvolor.takewithone.data.Property
import cn.pelvolor.takewithone.data.StudentBean
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class HeartRateCalculatorTest {

    /**
     * Only sn and member differ between straps. The numeric ids all equal id, and every other
     * field is zero, false or empty.
     */
    private fun strap(id: Int, sn: String, member: StudentBean?) = HeartDeviceBean(id, id, "", id, sn, false, member, 0, 0f, 0f, 0, "")

    @Test
    fun strapsAddedToARunningCalculatorGetTheirCaloriesAndAStrapWithoutAMemberKeepsNoBacklog() {
        // The queue is thread-safe, so the test thread can block with a timeout until the
        // calculator reports.
        val calories = LinkedBlockingQueue<String>()
        val calculator = HeartRateCalculator()
        calculator.setCallback(object : HeartRateCalculator.ResultCallback {
            override fun onResult(heartRate: Int, hrPercent: Float, cal: Float, effectiveCal: Float, device: HeartDeviceBean, resultType: Int) {
                if (resultType == 1) calories.add(device.sn!!)
            }
        })
        // As a daemon thread, the calculator cannot keep the JVM alive after the test.
        calculator.isDaemon = true
        calculator.start()
        val member = StudentBean().apply { sex = 1; birthday = "1990-01-01"; property = Property("", 175, 1, 190, 60, 1, 1, 70f) }
        calculator.addDevices(listOf(strap(1, "A1", member), strap(2, "B2", null))) // the class has begun
        // Timestamps run from 0 to 24000 ms, giving 25 readings per strap, interleaved with B2
        // first.
        for (second in 0L..24L) for (sn in listOf("B2", "A1")) calculator.addRecord(HeartRateBean(0, sn, 130, 0, second * 1000, 0, ""))

        assertEquals("A1", calories.poll(5, TimeUnit.SECONDS)) // 10 s of readings make the member's first kilocalories
        // Waiting for the queue to drain is not enough, so the sleep after it gives the last
        // record time to be processed.
        while (calculator.heartRateCache!!.recordQueue.isNotEmpty()) Thread.sleep(10)
        Thread.sleep(100)
        // the strap without a member: each batch is dropped once it spans 10 s (at 11 s and 23 s), not kept for ever
        assertEquals(1, calculator.heartRateCache!!.recordMap[2]!!.size)
    }
}
