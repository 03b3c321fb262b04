/*
 * Debounces clicks with one shared timestamp and formats the current time as text.
 */
package unnamed

import java.text.SimpleDateFormat
import java.util.Date

object ClickGuard {
    private const val MIN_CLICK_DELAY_TIME = 500
    private const val RECORD_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss"
    var lastClickTime: Long = 0

    val now: String
        get() = SimpleDateFormat(RECORD_TIME_FORMAT).format(Date())

    val isFastClick: Boolean
        get() {
            var flag = false
            val curClickTime = System.currentTimeMillis()
            // A click is fast only when the gap is strictly between 0 and 500 ms; clicks at 1000
            // and 1300 differ by 300, so the second is fast.
            if (curClickTime - lastClickTime < MIN_CLICK_DELAY_TIME && curClickTime - lastClickTime > 0) {
                flag = true
            }
            // a fast click does not move the reference time
            if (!flag) lastClickTime = curClickTime
            return flag
        }


}
