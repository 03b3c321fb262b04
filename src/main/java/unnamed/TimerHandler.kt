/*
 * Re-posts itself every interval, ticking the timer with its elapsed value. Holding the timer
 * weakly lets the chain stop once the timer is collected.
 */
package unnamed

import android.os.Handler
import android.os.Message
import java.lang.ref.WeakReference

class TimerHandler(timer:WorkoutTimer): Handler() {

    val owner = WeakReference<WorkoutTimer>(timer)

    override fun handleMessage(m: Message) {
        super.handleMessage(m)

        // 判断时间源是否被回收
        val timer:WorkoutTimer= owner.get()?:return
        timer.tick(timer.elapsed)
        m.target.sendEmptyMessageDelayed(0, timer.interval)
    }
}
