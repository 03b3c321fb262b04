package cn.pelvolor.takewithone.ui.marketing.adapter

import android.app.Activity
import android.app.Dialog
import android.view.View
import cn.pelvolor.takewithone.APP
import cn.pelvolor.takewithone.data.GetGoodsLists
import cn.pelvolor.takewithone.data.GetGoodsListsData
import cn.pelvolor.takewithone.respository.MarketingRepository
import unnamed.RepositoryHolder
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class DuiHuanLiPingAdapter {

    /**
     * 确定下架按钮点击监听类：下架商品后重新拉取场馆商品列表并刷新
     */
    inner class ConfirmExchangeClickListener(private val goods:GetGoodsLists, private val dialog:Dialog): View.OnClickListener {

        override fun onClick(v: View?) {
            // The dialog is cancelled before this coroutine runs its network calls, so the user
            // sees it close at once whatever the result.
            GlobalScope.launch {
                var repository = RepositoryHolder.getRepository(MarketingRepository::class.java)
                var response = repository.offShelfGoods(goods.goods_id,30)
                // Any non-zero rst stops here: the list is not reloaded and nothing is shown on
                // failure.
                if (response.rst != 0) {
                    return@launch
                }
                var repository_venue = RepositoryHolder.getRepository(MarketingRepository::class.java)
                // Throws if no venue is set in APP.
                var response_venue = repository_venue.offShelfVenue(
                        APP.getInstance().getVenue()!!.id,20)
                context as Activity
                // Network work runs on a background coroutine, so the list and adapter must be
                // touched only on the UI thread.
                context .runOnUiThread {
                    if (response_venue.rst == 0) {
                        // Cleared only after a successful reload; a null list leaves goodsList
                        // empty before refreshing.
                        goodsList.clear()
                        var list = (response_venue.data as GetGoodsListsData).list
                        list?.let {
                            for (lists in list) {
                                goodsList.add(lists)
                            }
                        }
                        refreshData()
                    }
                }
            }
            dialog.cancel()
        }

    }

    /**
     * 取消按钮点击监听类，关闭弹窗
     */
    class CancelDialogClickListener(private val dialog:Dialog): View.OnClickListener {

        override fun onClick(v: View?) {
            dialog.cancel()
        }
    }
}
