/*
 * Shared helpers for the mine-package tests. They sign in and reach the mine tab or the settings
 * screen, start whichever screen an activity launched last, and turn a WheelPicker with touch
 * events. openSettings builds on openMineTab, and both use start to check and create the next
 * screen.
 */
package cn.pelvolor.takewithone.ui.mine

import android.app.Activity
import android.view.MotionEvent
import android.view.View
import cn.pelvolor.takewithone.Backend
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.ui.main.MainActivity
import cn.pelvolor.takewithone.waitUntil
import com.aigestudio.wheelpicker.WheelPicker
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper

/** Signs the phone in (LoginActivity), opens the main screen it starts and its mine tab. */
fun Backend.openMineTab(phone: String): MainActivity {
    val login = signIn(phone)
    // The login screen starts the main screen only after the server replies.
    waitUntil { shadowOf(login).peekNextStartedActivity() != null }
    val main = start(login, MainActivity::class.java).get()
    // The tab is clicked only once the mine fragment has a view, so the fragment the tab shows
    // already exists.
    waitUntil { main.mineFragment?.view != null }
    main.findViewById<View>(R.id.tvMine).performClick()
    // Runs the posted tab switch before returning.
    ShadowLooper.idleMainLooper()
    return main
}

/** From the mine tab, the settings screen (ivSet). */
fun Backend.openSettings(phone: String): ActivityController<SetActivity> {
    val main = openMineTab(phone)
    main.mineFragment!!.requireView().findViewById<View>(R.id.ivSet).performClick()
    return start(main, SetActivity::class.java)
}

/** Creates and shows the screen that `from` started last, checking that it is a `cls`. */
fun <T : Activity> start(from: Activity, cls: Class<T>): ActivityController<T> {
    // Consumes the started intent, so a second call reads the next one. When nothing was started
    // the intent is null and the test fails.
    val intent = shadowOf(from).nextStartedActivity
    assertEquals(cls.name, intent.component!!.className)
    // setup runs create, start and resume, so the screen is showing when returned.
    return Robolectric.buildActivity(cls, intent).setup()
}

/** Turns the wheel by a finger drag of `rows` rows (upwards: later items) and lets go. */
fun WheelPicker.drag(rows: Int) {
    val row = 36 * resources.displayMetrics.scaledDensity // two lines of its 18sp text
    val now = android.os.SystemClock.uptimeMillis()
    // All three events keep x at 10. The move and the release land rows * row pixels above the
    // press; for example, drag(1) at scaledDensity 1 ends at y 264.
    dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10f, 300f, 0))
    dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 10f, 300f - rows * row, 0))
    dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 10f, 300f - rows * row, 0))
}
