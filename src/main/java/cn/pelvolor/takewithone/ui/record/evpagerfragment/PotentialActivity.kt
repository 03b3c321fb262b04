/*
 * Displays a venue's statistics as a tabbed photo pager. On init, a coroutine fetches the current
 * venue's statistics list from a shared repository. On success it binds an adapter to the pager
 * and links the tab strip to it. The back control closes the screen.
 */
package cn.pelvolor.takewithone.ui.record.evpagerfragment

import android.os.Bundle
import cn.pelvolor.takewithone.APP
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.base.BaseActivity
import unnamed.Result
import unnamed.RepositoryLocator
import unnamed.SportsPhotoPagerAdapter
import unnamed.TrainplanRepository
import kotlinx.android.synthetic.main.potential_layout.*
import kotlinx.coroutines.launch

class PotentialActivity : BaseActivity() {
    override fun getLayoutId() = R.layout.potential_layout

    fun loadSportsPhotoPager() {
        launch {
            // The repository is created lazily on first use.
            val repo = RepositoryLocator.trainplanRepository ?: TrainplanRepository().also {
                RepositoryLocator.trainplanRepository = it
            }
            // With no current venue this throws inside the coroutine. Any non-Success result
            // leaves the pager without an adapter.
            val result = repo.getVenueStatisticsList(APP.getInstance().getVenue()?.id ?: throw NullPointerException())
            when (result) {
                is Result.Success -> {
                    val adapter = SportsPhotoPagerAdapter(supportFragmentManager, result.data)
                    sportsPhotoPager.adapter = adapter
                    // The tab strip builds its tabs from the pager's adapter, so it is linked only
                    // after the adapter is set.
                    pagerTab.setupWithViewPager(sportsPhotoPager)
                }
                else -> {}
            }
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        loadSportsPhotoPager()
        back.setOnClickListener {
            finish()
        }
    }



}
