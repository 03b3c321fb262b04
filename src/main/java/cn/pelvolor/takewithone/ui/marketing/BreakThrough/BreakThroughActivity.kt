package cn.pelvolor.takewithone.ui.marketing.BreakThrough

import android.text.Editable
import android.text.TextWatcher
import cn.pelvolor.takewithone.base.BaseActivity
import kotlinx.coroutines.launch
import unnamed.SearchListAdapter

class BreakThroughActivity : BaseActivity() {



    /**
     * Watches a search box; every edit clears the shared result list and starts a new coroutine on
     * the activity scope to refill it.
     */
    inner class SearchTextWatcher(private val list: MutableList<*>, private val adapter: SearchListAdapter) :
            TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(ss: CharSequence?, start: Int, before: Int, count: Int) {
            // The list is emptied synchronously, before the lookup runs, so stale matches never
            // mix with new ones.
            list.clear()
            this@BreakThroughActivity.launch {
               OnTextChangedCoroutine(ss)
            }
        }

        override fun afterTextChanged(s: Editable?) {}
    }

}
