/*
 * Lets an activity appear above the keyguard and keep the display on. Its only action is finishing
 * itself when the slide view's listener fires.
 */
package cn.pelvolor.takewithone.ui

import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.widget.SlideLockView

/**
 * Shown over the lock screen while a training runs, so the app stays in front when the screen
 * turns off; sliding the page up returns to the training.
 */
class LockScreenActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setShowWhenLocked exists from API 27; older versions use the window flag instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true)
        } else {
            @Suppress("DEPRECATION")
            window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED)
        }
        // Holds only while this window is visible; finishing releases it.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        setContentView(R.layout.activity_lock_screen)
        // listenr is the view's own property name, used as it stands.
        findViewById<SlideLockView>(R.id.slRoot).listenr = { finish() }
    }
}
