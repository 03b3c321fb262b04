/*
 * Reads the display's pixel width and height from a context's resources; the fragment forms go
 * through requireContext, so they throw when the fragment is not attached, and the screenWidth and
 * screenHeight names call the getters.
 */
package unnamed

import android.content.Context
import androidx.fragment.app.Fragment

/** Screen size in pixels, from the display metrics of the given context. */
object ScreenUtil {
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels
    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels
    fun getScreenWidth(fragment: Fragment): Int = getScreenWidth(fragment.requireContext())
    fun screenWidth(context: Context): Int = getScreenWidth(context)
    fun screenHeight(context: Context): Int = getScreenHeight(context)
    fun screenWidth(fragment: Fragment): Int = getScreenWidth(fragment)
}

/** The same helper under the name some callers use. */
typealias ScreenUtils = ScreenUtil
