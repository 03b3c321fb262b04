package unnamed

import android.app.Activity
import android.app.Dialog
import android.view.View
import cn.pelvolor.takewithone.APP
import cn.pelvolor.takewithone.data.GetGoodsLists
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class GoodsListAdapter {

    inner class ShangJiaConfirmListener(private val goods: GetGoodsLists, private val dialog: Dialog) :
        View.OnClickListener {
        override fun onClick(v: View?) {
            GlobalScope.launch {
                // 上架数据
                if (RepositoryHolder.networkClient == null) {
                    RepositoryHolder.networkClient = MarketingRepository()
                }
                val networkClient = RepositoryHolder.networkClient as MarketingRepository
                val goodsId = goods.goods_id
                val goodsStatus = 20
                val goodsRecords = networkClient.getGoodsRecords(goodsId, goodsStatus)

                // The venue list is reloaded only when the status request returns rst 0; otherwise
                // the list stays unchanged.
                if (goodsRecords.rst == 0) {
                    // 场馆下的商品数据
                    if (RepositoryHolder.networkClient == null) {
                        RepositoryHolder.networkClient = MarketingRepository()
                    }
                    val networkClient = RepositoryHolder.networkClient as MarketingRepository
                    // Throws if APP.instance.venue is null.
                    val venueId = APP.instance.venue!!.id
                    val goodsStatus = 70
                    val venueRecords = networkClient.getVenueRecords(venueId, goodsStatus)

                    (context as Activity).runOnUiThread {
                        if (venueRecords.rst == 0) {
                            // Runs on the main thread through runOnUiThread. A null list leaves
                            // the adapter empty after clear().
                            goodsList.clear()
                            venueRecords.data.list?.forEach { goodsList.add(it) }
                            notifyDataSetChanged()
                        }
                    }
                }
            }

            // Closes the dialog at once; the coroutine above keeps running and its result is not
            // awaited.
            dialog.cancel()
        }

    }

    class CancelDialogListener(private val dialog: Dialog) : View.OnClickListener {
        override fun onClick(v: View?) {
            dialog.cancel()
        }

    }
}
