package cn.pelvolor.takewithone.ui.marketing

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.pelvolor.takewithone.Backend
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.ui.main.MainActivity
import cn.pelvolor.takewithone.waitUntil
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.io.File

/**
 * A member of a new pro venue ("城东馆") with the given roles signs in; the main screen shows its
 * marketing tab. Returns the main screen; the venue is APP.instance.venue.
 */
fun Backend.signInToMarketingTab(phone: String, name: String, vararg rules: String): MainActivity {
    // The server's user id ties the new venue and the caller's roles to this member.
    val userId = server.addUser(phone, name, 1, "1990-05-01")
    val venue = server.addVenueForUser(userId, "城东馆", "", false, *rules)
    // The venue is marked pro before sign-in, so the main screen loads it already with that type.
    server.setVipVenueType(venue, "pro")
    val main = started(signIn(phone), MainActivity::class.java)
    // Both conditions are needed: the tab button must be visible and the marketing fragment must
    // have a view, or the click below could come before the tab can show anything.
    waitUntil { main.findViewById<View>(R.id.tvMarketing).visibility == View.VISIBLE && main.marketingFragment?.view != null }
    main.findViewById<View>(R.id.tvMarketing).performClick()
    // Runs the main looper's pending tasks, so the tab switch has taken effect before the caller
    // inspects the screen.
    ShadowLooper.idleMainLooper()
    return main
}

/** The screen that `from` started last, created as Android would create it. */
fun <T : Activity> started(from: Activity, cls: Class<T>): T {
    // A screen may start the next one asynchronously, so this waits until the shadow records a
    // start. nextStartedActivity then consumes that start, so a later call sees the following
    // start and not the same one.
    waitUntil { shadowOf(from).peekNextStartedActivity() != null }
    val intent = shadowOf(from).nextStartedActivity
    // Fails the test if a different screen was started.
    assertEquals(cls.name, intent.component!!.className)
    // setup() takes the activity through create, start and resume with the recorded intent as its
    // own, as a real launch would.
    return Robolectric.buildActivity(cls, intent).setup().get()
}

/** The visible texts under a view. */
fun texts(view: View): List<String> = when {
    // A hidden view hides everything under it, so an invisible or gone parent adds nothing even if
    // its children are visible.
    view.visibility != View.VISIBLE -> emptyList()
    // Blank texts are dropped, so an empty field adds no entry; edit texts and buttons, being
    // TextViews, count here too.
    view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
    // Children are walked depth-first in index order, so texts come out in layout order.
    view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}

/** The list's row that shows this text (after waiting for it). */
fun RecyclerView.row(text: String): View {
    // Rows appear asynchronously after data arrives, and only children attached to the list are
    // searched, so a row outside the laid-out area is never found.
    waitUntil { (0 until childCount).any { text in texts(getChildAt(it)) } }
    // If several rows show the text, the topmost one is returned.
    return (0 until childCount).map { getChildAt(it) }.first { text in texts(it) }
}

/** The texts of the list's rows, one string per row. */
fun RecyclerView.rows(): List<String> = (0 until childCount).map { texts(getChildAt(it)).joinToString(" ") }

/** The gallery as the pickers read it: content://picked/N is a JPEG file whose path is in the DATA column. */
class PickedImages : ContentProvider() {
    override fun onCreate() = true
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor {
        // Every query writes a new file, whatever the uri, projection or selection, so each pick
        // reads a fresh file.
        val file = File.createTempFile("picked", ".jpg").apply { writeBytes(byteArrayOf(-1, -40, -1, -39)) }
        // One _data column with a single row holding the file's absolute path is what a picker
        // reading the DATA column expects.
        return MatrixCursor(arrayOf("_data")).apply { addRow(arrayOf(file.absolutePath)) }
    }
    override fun getType(uri: Uri): String = "image/jpeg"
    /**
     * Writes are not supported: insert returns no URI, and delete and update report zero rows
     * changed.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0

    companion object {
        fun setUp(): Uri {
            // Registers the provider under the authority picked, so resolvers in the test send the
            // returned URI to query above, which ignores the trailing 1.
            Robolectric.setupContentProvider(PickedImages::class.java, "picked")
            return Uri.parse("content://picked/1")
        }
    }
}
