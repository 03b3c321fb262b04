/*
 * Posted to the UI thread with a reload result; clearing before adding keeps the old rows from
 * doubling, and a null data or list leaves the list empty before the redraw.
 */
package unnamed

import cn.pelvolor.takewithone.data.GetGoodsListsData
import cn.pelvolor.takewithone.data.TakeWithOneResponse

/**
 * Runs on the UI thread after the detail dialog's confirm: puts the reloaded warehouse list
 * (status 70) into the adapter the dialog came from. Nothing changes when the reload failed.
 */
class ShowDialogRunnable(
    private val listener: CancelDialogClickListener,
    private val response: TakeWithOneResponse<GetGoodsListsData>
) : Runnable {
    override fun run() {
        if (response.rst == 0) {
            listener.adapter.getGoodsList().clear()
            response.data?.list?.forEach { listener.adapter.getGoodsList().add(it) }
            listener.adapter.notifyDataSetChanged()
        }
    }
}
