/*
 * Collects what a person would see on an activity. roots() gives the window's decor view plus the
 * latest dialog's decor view while that dialog is showing. texts() walks both trees in order, and
 * png() draws them into one image.
 */
package cn.pelvolor.takewithone

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.io.FileOutputStream

/** What a person sees: the visible texts of the screen and of a dialog shown over it, and a PNG of both. */
object Screens {

    fun roots(activity: Activity): List<View> {
        val dialog = ShadowDialog.getLatestDialog()
        return listOfNotNull(activity.window.decorView, dialog?.takeIf { it.isShowing }?.window?.decorView)
    }

    fun texts(activity: Activity): List<String> = roots(activity).flatMap { texts(it) }

    private fun texts(view: View): List<String> = when {
        // A view that is not shown hides its whole subtree, so its children are not visited.
        !view.isShown -> emptyList()
        // Buttons and other TextView subclasses count here, and blank texts are dropped.
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    fun png(activity: Activity, file: File) {
        // Runs pending main-looper work first so layout and drawing are current.
        ShadowLooper.idleMainLooper()
        val views = roots(activity)
        val base = views.first()
        val bitmap = Bitmap.createBitmap(base.width.coerceAtLeast(1), base.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        base.draw(canvas)
        views.drop(1).forEach { top ->
            canvas.drawColor(Color.argb(120, 0, 0, 0))
            canvas.save()
            // Centres the dialog: a 1080 px wide screen and a 900 px dialog give an x offset of
            // 90.
            canvas.translate((base.width - top.width) / 2f, (base.height - top.height) / 2f)
            top.draw(canvas)
            canvas.restore()
        }
        file.parentFile?.mkdirs()
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
