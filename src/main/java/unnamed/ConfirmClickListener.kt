/*
 * On click, starts a background coroutine that sends the edit and reloads the adapter's goods
 * list, then cancels the dialog.
 */
package unnamed

import android.app.Dialog
import android.view.View
import android.widget.TextView
import cn.pelvolor.takewithone.data.GetGoodsLists
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.util.ArrayList

class ConfirmClickListener(var adapter: GoodsListAdapter, var goods: GetGoodsLists, var priceView: TextView, var list: ArrayList<String>, var dialog: Dialog) : View.OnClickListener {

    override fun onClick(v: View) {

        GlobalScope.launch {
            //更新商品列表
            UpdateStockCoroutine(this@ConfirmClickListener).run()
        }
        // This runs right after launching, so the dialog closes without waiting for the request.
        dialog.cancel()
    }

}
