/*
 * Screen that lists venues in a vertical RecyclerView and hands back, search, search-input and
 * item clicks to listener objects built with this activity. Rows are reloaded in onResume, so the
 * list refreshes each time the screen comes back to the foreground.
 */
package cn.pelvolor.takewithone.ui.mine

import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.base.BaseActivity

import kotlinx.android.synthetic.main.activity_venue_select.*
import kotlinx.coroutines.launch

import unnamed.BackClickListener
import unnamed.ContentItemAnimator
import unnamed.ItemAdapter
import unnamed.ItemClickListener
import unnamed.SearchClickListener
import unnamed.SearchInputClickListener

class VneueSelectActivity: BaseActivity() {

    val items = mutableListOf<Any>()
    /**
     * The adapter receives items when the activity is constructed, before initView attaches it to
     * rvContent.
     */
    val adapter = ItemAdapter(arrayOf(R.layout.item_venue_select), items, true)

    override fun getLayoutId(): Int {
        return R.layout.activity_venue_select
    }

    override fun initView(savedInstanceState: Bundle?) {

        rvContent.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        // Tells RecyclerView that adapter changes do not alter its own size, which saves layout
        // passes.
        rvContent.setHasFixedSize(true)
        rvContent.itemAnimator = ContentItemAnimator()
        rvContent.adapter = adapter

        ivBack.setOnClickListener(BackClickListener(this))
        tvSearch.setOnClickListener(SearchClickListener(this))
        etSearch.setOnClickListener(SearchInputClickListener(this))

        adapter.setOnItemClickListener(ItemClickListener(this))

    }

    override fun onResume() {
        super.onResume()
        launch {
            // Inside launch, this means the coroutine scope, so the activity has to be named as
            // this@VneueSelectActivity.
            adapter.setList(loadData(this@VneueSelectActivity), adapter.data)
        }
    }

}
