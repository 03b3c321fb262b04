/*
 * Handles a click in a goods dialog by asking the shared marketing repository to exchange the
 * goods in the background. Only if that succeeds does it reload the venue's goods list and pass
 * the result to the UI thread for display.
 */
package unnamed

import android.app.Activity
import android.app.Dialog
import android.view.View
import cn.pelvolor.takewithone.APP
import cn.pelvolor.takewithone.data.GetGoodsLists
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class CancelDialogClickListener(
    val adapter: GoodsListAdapter,
    private val goodsLists: GetGoodsLists,
    private val dialog: Dialog
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The coroutine runs apart from the click, so the dialog is cancelled below before the
        // exchange request finishes.
        GlobalScope.launch {
            val repository = marketingRepository()
            val exchangeGoodsResponse = repository.exchangeGoods(goodsLists.goods_id)
            // Any nonzero rst ends the work here, so no reload and no dialog follow a failed
            // exchange.
            if (exchangeGoodsResponse.rst != 0) {
                return@launch
            }
            // The reload needs the current venue to be set; a null venue makes the !! throw inside
            // the coroutine.
            val integralDetailGetResponse = marketingRepository().getGoodsLists(
                APP.appData.venue!!.id,
                70
            )
            (adapter.getContext() as Activity).runOnUiThread(
                ShowDialogRunnable(
                    this@CancelDialogClickListener,
                    integralDetailGetResponse
                )
            )
        }
        dialog.cancel()
    }

    // Creates the shared marketing repository on first use.
    private fun marketingRepository(): MarketingRepository {
        if (RepositoryLocator.marketingRepository == null) {
            RepositoryLocator.marketingRepository = MarketingRepository()
        }
        // The cast assumes the object held by the locator is a MarketingRepository.
        return RepositoryLocator.marketingRepository!! as MarketingRepository
    }
}
