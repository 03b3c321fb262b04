/*
 * Clicking calls getGoodsXiaJia for this goods item in a coroutine. Only if its rst is 0 does it
 * reload the venue's goods list and swap it into the adapter on the UI thread.
 */
package unnamed

import android.app.Activity
import android.app.Dialog
import android.view.View
import cn.pelvolor.takewithone.APP
import cn.pelvolor.takewithone.data.GetGoodsLists
import cn.pelvolor.takewithone.data.GetGoodsListsData
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class OffShelfClickListener(private val adapter: GoodsListAdapter, private val goods: GetGoodsLists,
                            private val dialog: Dialog):
    View.OnClickListener {
    override fun onClick(v: View?) {
        GlobalScope.launch {
            val marketing = RepositoryLocator.getRepository(MarketingRepository::class.java)
            val resp = marketing.getGoodsXiaJia(goods.goods_id, 30)
            // A nonzero rst ends the coroutine here, so the list is not reloaded.
            if(0 != resp.rst)return@launch
            // 下架成功后, 刷新列表
            val response = marketing.getGoodsLists(APP.getInstance().getVenue()!!.id, 70)
            (adapter.getContext() as Activity).runOnUiThread {
                if (0 == response.rst) {
                    // Clearing first leaves the adapter holding only the reloaded items, or
                    // nothing if the list is null.
                    adapter.getGoodsList().clear()
                    (response.data as GetGoodsListsData).list?.let {
                        for (cmodity in it) {
                            adapter.getGoodsList().add(cmodity)
                        }
                    }
                    adapter.notifyDataSetChanged()
                }
            }
        }
        // This runs right after the coroutine is launched, so the dialog closes before the
        // requests finish.
        dialog.cancel()
    }
}
