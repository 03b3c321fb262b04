/*
 * Serves as an abstract base for activities, giving each one a main-thread coroutine scope, a
 * shared loading dialog, and keyboard hiding when a touch lands outside the focused text field.
 * onCreate sets the layout from getLayoutId and makes the status bar transparent in light mode. It
 * builds the dialog and only then calls initData, so subclasses can show the dialog from there.
 * onDestroy cancels the scope, stopping coroutines launched through the activity, and dismisses
 * the dialog.
 */
package cn.pelvolor.takewithone.base

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.IBinder
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.webkit.WebView
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import com.zyao89.view.zloading.ZLoadingDialog
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import com.zyao89.view.zloading.Z_TYPE
import kotlinx.coroutines.MainScope
import unnamed.StatusBarUtils
import kotlinx.coroutines.cancel

abstract class BaseActivity : AppCompatActivity(), CoroutineScope {
    private val scopeHolder = MainScope()
    override val coroutineContext: CoroutineContext
        get() = scopeHolder.coroutineContext

    protected var loadingDialog: ZLoadingDialog? = null

    abstract fun getLayoutId(): Int

    /**
     * Does nothing until onCreate has built the dialog; the hint is replaced on every call.
     */
    fun showProgressDialog(hintText: String = "加载中") {
        loadingDialog?.let {
            it.setHintText(hintText)
            it.show()
        }
    }

    /**
     * True only when the focused view is an EditText and the touch is outside its window bounds.
     * The checks are strict, so with left 0 and width 200 a touch at x = 200 counts as outside. A
     * null or non-EditText view gives false.
     */
    private fun isTouchOutsideEditText(v: View?, ev: MotionEvent): Boolean {
        v?.let {
            if (v is EditText) {
                val leftTop = intArrayOf(0, 0)
                it.getLocationInWindow(leftTop)
                val top = leftTop[1]
                val bottom = top + it.height
                val left = leftTop[0]
                val right = left + it.width
                return !(ev.x > left && ev.x < right && ev.y > top && ev.y < bottom)
            }
        }
        return false
    }

    private fun hideKeyboard(token: IBinder?) {
        token?.let {
            val imm =
                getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(it, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

    fun hideProgressDialog() {
        loadingDialog?.dismiss()
    }

    abstract fun initData(savedInstanceState: Bundle?)

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val v = currentFocus
            if (isTouchOutsideEditText(v, ev)) {
                // v is not null here, because isTouchOutsideEditText returns false for null.
                hideKeyboard(v!!.windowToken)
            }
        }
        // The event is always passed on, so the tap that hides the keyboard still reaches its
        // target.
        return super.dispatchTouchEvent(ev)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Called before setContentView so it takes effect before the layout can create any
        // WebView.
        WebView.enableSlowWholeDocumentDraw()
        setContentView(getLayoutId())
        StatusBarUtils.setTransparent(this)
        StatusBarUtils.setLightMode(this, true)

        loadingDialog = ZLoadingDialog(this).apply {
            setLoadingBuilder(Z_TYPE.SINGLE_CIRCLE)//设置类型
            setLoadingColor(Color.WHITE)//颜色
            setHintTextColor(Color.WHITE)  // 设置字体颜色
            setDurationTime(0.8)
            setDialogBackgroundColor(Color.parseColor("#CC111111")) // 设置背景色
        }
        initData(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        cancel()
        hideProgressDialog()
    }
}
