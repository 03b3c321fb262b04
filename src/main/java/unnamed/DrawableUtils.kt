package unnamed

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat

object DrawableUtils {
    fun getDrawable(context: Context, id: Int): Drawable? = ContextCompat.getDrawable(context, id)
    fun getColor(context: Context, id: Int): Int = ContextCompat.getColor(context, id)
    fun checkPermission(context: Context, permission: String): Int = ContextCompat.checkSelfPermission(context, permission)
    fun getScreenWidth(context: Context): Int = ScreenUtil.getScreenWidth(context)
    fun getScreenHeight(context: Context): Int = ScreenUtil.getScreenHeight(context)
}
