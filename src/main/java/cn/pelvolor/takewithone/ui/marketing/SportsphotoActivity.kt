package cn.pelvolor.takewithone.ui.marketing

import android.graphics.Bitmap
import android.text.Editable
import android.text.TextWatcher
import android.webkit.WebView
import android.webkit.WebViewClient
import cn.pelvolor.takewithone.base.BaseActivity
import kotlinx.coroutines.launch
import unnamed.StudentAdapter

class SportsphotoActivity : BaseActivity() {
    class PhotoWebViewClient : WebViewClient() {
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
        }
    }

    /**
     * This is an inner class so it can call the activity's launch and run the search in the
     * activity's coroutine scope.
     */
    inner class SearchTextWatcher(private val 学生列表: MutableList<Any>, private val 学生适配器: StudentAdapter) : TextWatcher {
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // The list is emptied at once, before the search coroutine runs, so results from the
            // previous query never mix with the new ones.
            学生列表.clear()
            launch {
                TextChangedCoroutine(s)

            }
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun afterTextChanged(s: Editable?) {

        }
    }

}
