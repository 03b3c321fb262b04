/*
 * Shows the current venue's updates as a vertical list. initData wires the back button and calls
 * setAdapterData, which attaches the adapter and fetches one page from MarketingRepository in a
 * coroutine.
 */
package cn.pelvolor.takewithone.ui.marketing

import android.os.Bundle
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.pelvolor.takewithone.APP
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.base.BaseActivity
import cn.pelvolor.takewithone.data.venueDynamicListdata
import kotlinx.coroutines.launch
import unnamed.MarketingRepository
import unnamed.RepositoryLocator
import unnamed.VenueDynamicAdapter
import unnamed.ResourceIds as ViewIds

class VenueDynamicActivity: BaseActivity() {
    /**
     * Both values are fixed, so only the first 20 items are ever requested.
     */
    val pageNum = 1
    val pageSize =20

    /**
     * Filled in place so the adapter, built on this list at construction, sees the new items.
     */
    val dynamicList: ArrayList<venueDynamicListdata> = ArrayList()
    //动态列表项布局
    val adapter = VenueDynamicAdapter(arrayOf(R.layout.view_item_venuedynamic), dynamicList)
    //用于绑定动态数据
    fun setAdapterData(){
        //绑定并设置适配器
        findViewById<RecyclerView>(ViewIds.rvDynamic).layoutManager = LinearLayoutManager(this,LinearLayoutManager.VERTICAL ,false)
        findViewById<RecyclerView>(ViewIds.rvDynamic).adapter = adapter
        launch {
            //获取当前场馆拓展动态
            val response = RepositoryLocator.getRepository<MarketingRepository>().getVenueDynamic(APP.getInstance().venue!!.id.toString(), pageNum ,pageSize)
            // Only rst 0 replaces the list. Other codes keep the current items, and a null data or
            // inner data leaves the list empty after the clear.
            if (response.rst == 0) {
                dynamicList.clear()
                response.data?.data?.let { dynamicList.addAll(it) }
                //更新适配器数据
                adapter.notifyDataSetChanged()
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_venues_dynamic
    }

    override fun initData(savedInstanceState: Bundle?) {
        //设置返回按钮点击事件
        findViewById<ImageView>(ViewIds.ivBack).setOnClickListener{
            finish()
        }
        setAdapterData()
    }
}
