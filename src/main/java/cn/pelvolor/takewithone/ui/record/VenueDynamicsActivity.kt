/*
 * Shows a vertical list of venue dynamics for the app's current venue, loaded once when the screen
 * initialises. The adapter wraps the same dynamics list, so the coroutine only refills that list
 * and calls notifyDataSetChanged.
 */
package cn.pelvolor.takewithone.ui.record

import android.os.Bundle
import android.util.Log
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.pelvolor.takewithone.APP
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.base.BaseActivity
import cn.pelvolor.takewithone.data.venueDynamicListdata
import kotlinx.android.synthetic.main.activity_venue_dynamic.*
import kotlinx.coroutines.launch
import unnamed.MarketingRepository
import unnamed.RepositoryLocator as RepositoryHolder
import unnamed.VenueDynamicAdapter

class VenueDynamicsActivity : BaseActivity() {
    private val dynamics = ArrayList<venueDynamicListdata>()
    private val adapter = VenueDynamicAdapter(arrayOf(R.layout.view_item_venuedynamic),dynamics )
    private val logTag = "VenueDynamicsActivity"


    override fun initData(savedInstanceState: Bundle?) {
        list.layoutManager = LinearLayoutManager(this,RecyclerView.VERTICAL,false)
        list.adapter = adapter
        launch {
            // The repository is created lazily in a shared holder and reused on later visits.
            if (RepositoryHolder.marketingRepository==null){
                RepositoryHolder.marketingRepository = MarketingRepository()
            }
            val repository = RepositoryHolder.marketingRepository!! as MarketingRepository
            // Requests page 1 with up to 20 entries, and throws if APP.instance.venue is null.
            val response = repository.getVenueDynamic(APP.instance.venue!!.id.toString(),1,20)
            // The list is replaced only when rst is 0. If the payload's inner data is null, the
            // list is left empty.
            if (response.rst==0){
                dynamics.clear()
                Log.e(logTag,"setVenuTypt: ${response.data}")
                if (response.data?.data!=null){
                    dynamics.addAll(response.data?.data!!)
                }
                adapter.notifyDataSetChanged()
            }
        }

        back.setOnClickListener { finish() }
    }
    override fun getLayoutId(): Int = R.layout.activity_venue_dynamic
}
