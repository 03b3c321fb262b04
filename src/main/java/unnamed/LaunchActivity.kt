/*
 * The reified T lets callers start an activity without passing its class.
 */
package unnamed

import android.app.Activity
import android.content.Intent

/** Starts activity T from this activity. */
inline fun <reified T : Activity> Activity.launchActivity() {
    startActivity(Intent(this, T::class.java))
}
