/*
 * Fills each list row with one goods item's name, images, points, stock and counts, and wires the
 * row's buttons to screens or dialogs chosen by the item's status. A status of 30 sends the left
 * button to IntegralJiLuActivity and the right one to a shelf-confirm dialog. Any other status
 * sends them to an off-shelf confirm and a restock dialog. Most dialogs hand the item, the adapter
 * and the dialog to separate listener classes. The shelf confirm instead uses an inner listener
 * that posts the change in a coroutine and, on success, reloads the venue's items into the same
 * goodsList the base adapter was built with.
 */
package unnamed

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.data.GetGoodsLists
import cn.pelvolor.takewithone.ui.marketing.Integral.IntegralJiLuActivity
import cn.pelvolor.takewithone.ui.marketing.Integral.IntegralLiPingJiLuActivity
import com.squareup.picasso.Picasso
import android.app.Activity
import cn.pelvolor.takewithone.APP
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * The list is both passed to BaseListAdapter and kept as goodsList. Clearing and refilling it in
 * place therefore edits the very object the base class received, instead of swapping in a new one.
 */
class GoodsListAdapter(itemLayoutIDs: Array<Int>, private val goodsList: MutableList<GetGoodsLists>, context: Context) : BaseListAdapter<GetGoodsLists>(itemLayoutIDs, goodsList, null) {
    /**
     * Used to build every dialog and cast to Activity in ShangJiaConfirmListener, so that path
     * throws ClassCastException unless this is an Activity.
     */
    private val context: Context = context

    fun getGoodsList():MutableList<GetGoodsLists>{
        return goodsList
    }

    fun getContext():Context{
        return context
    }

    /**
     * Always 0, so every row uses one view type however many layout ids were given.
     */
    override fun getItemViewType(position: Int): Int {
        return 0
    }

    /**
     * Every view is looked up and every listener reassigned on each bind, so a recycled row always
     * acts on the item now bound to it.
     */
    override fun bindView(holder: ViewHolder, item: GetGoodsLists, position: Int, viewType: Int) {
        val goodsNameTxt = holder.getView(R.id.goodsNameTxt) as TextView
        val goodsImgView = holder.getView(R.id.goodsImgView) as ImageView
        val statusImgView = holder.getView(R.id.statusImgView) as ImageView
        val palsTxt = holder.getView(R.id.palsTxt) as TextView
        val upTxt = holder.getView(R.id.upTxt) as TextView
        val notWriteOffTxt = holder.getView(R.id.notWriteOffTxt) as TextView
        val upShelfTxt = holder.getView(R.id.upShelfTxt) as TextView
        val detailBtn = holder.getView(R.id.detailBtn) as TextView

        val offShelfBtn = holder.getView(R.id.offShelfbtn) as TextView
        val restockBtn = holder.getView(R.id.restorebtn) as TextView
        val oneGoodsLayout = holder.getView(R.id.oneGoodsLayout) as LinearLayout

        goodsNameTxt.text = item.goods_name
        item.images?.forEach { image ->
            Picasso.get().load(image.url).transform(ImageTransformation()).into(goodsImgView)
        }
        palsTxt.text = item.points.toString()
        upShelfTxt.text="剩余："+item.stock_total.toString()
        notWriteOffTxt.text="未核销："+item.notVerifiy
        upTxt.text = "已兑："+item.sales_actual
        // The gift's exchanges and their verification
        upTxt.setOnClickListener {
            // The activity is started from the row view's context rather than the adapter's field.
            // The item's fields go across as seven keyed extras.
            holder.itemView.context.startActivity(Intent(holder.itemView.context, IntegralLiPingJiLuActivity::class.java)
                .putExtra("goodsID", item.goods_id).putExtra("url", item.url).putExtra("points", item.points)
                .putExtra("goods_name", item.goods_name).putExtra("stock_total", item.stock_total)
                .putExtra("notVerifiy", item.notVerifiy).putExtra("sales_actual", item.sales_actual))
        }
        oneGoodsLayout.setOnClickListener(IntegralNavigateClickListener(holder,item))
        // Views are recycled, so a status other than 30 or 40 hides the icon and resets the
        // labels to match the actions its buttons take.
        if (item.status==30) {
            statusImgView.visibility = View.VISIBLE
            statusImgView.setImageResource(R.mipmap.shang_jia)
            offShelfBtn.text="记录"
            restockBtn.text="重新上架"
        }else if(item.status==40){
            statusImgView.visibility = View.VISIBLE
            statusImgView.setImageResource(R.mipmap.xia_jia)
            offShelfBtn.text="下架"
            restockBtn.text="快速补货"
        }else{
            statusImgView.visibility = View.GONE
            offShelfBtn.text="下架"
            restockBtn.text="快速补货"
        }

        detailBtn.setOnClickListener {
            showSimpleDialog(item)
        }
        offShelfBtn.setOnClickListener {
            // The branch is read when the click happens, from the item captured at bind time.
            // Example: status 40 falls to the else and opens the off-shelf confirm.
            if(item.status==30){
                var intent = Intent(holder.itemView.context,IntegralJiLuActivity::class.java)
                intent.putExtra("goodsID",item.goods_id)
                holder.itemView.context.startActivity(intent)

            }else{
                showConfirmDialog(item)

            }

        }
        restockBtn.setOnClickListener {
            // Same split as the left button: only status 30 gets the shelf dialog, every other
            // status gets the restock dialog.
            if(item.status==30) { showShelfDialog(item) }else{ showStockDialog(item) }
        }
    }

    /**
     * No gravity is set here, unlike the other dialogs, so the window keeps whatever placement the
     * bottom_dialog style gives it.
     */
    fun showSimpleDialog(item:GetGoodsLists) {
        val dialog = Dialog(context, R.style.bottom_dialog)
        dialog.setContentView(R.layout.dialog_goods_detail)
        val isShowDetail = dialog.findViewById<TextView>(R.id.isShowDetailEdtTxt)
        isShowDetail.setOnClickListener(CancelDialogClickListener(this,item,dialog))
        val closeBtn = dialog.findViewById<TextView>(R.id.closeBtn)
        closeBtn.setOnClickListener(DialogDismissListener(dialog))
        dialog.show()
    }
    /**
     * 确认是否下架弹窗
     */
    fun showConfirmDialog(item: GetGoodsLists) {
        // The window is re-centred, overriding the style's placement. The confirm view gets
        // OffShelfClickListener with this adapter, the item and the dialog.
        val dialog = Dialog(context, R.style.bottom_dialog)
        dialog.setContentView(R.layout.dialog_confirm)
        val window = dialog.window
        if (window != null) {
            window.setGravity(Gravity.CENTER)
        }
        val isShowDetail = dialog.findViewById<TextView>(R.id.isShowDetailEdtTxt)
        isShowDetail.setOnClickListener(OffShelfClickListener(this,item,dialog))
        val closeBtn = dialog.findViewById<TextView>(R.id.closeBtn)
        closeBtn.setOnClickListener(DialogDismissListener(dialog))
        dialog.show()
    }
    /**
     * 商品上架弹窗
     */
    fun showShelfDialog(item: GetGoodsLists) {
        val dialog = Dialog(context, R.style.bottom_dialog)
        dialog.setContentView(R.layout.dialog_confirm)
        val window = dialog.window
        window?.setGravity(Gravity.CENTER)
        val contentTxtTop = dialog.findViewById<TextView>(R.id.contentTxtTop)
        val contentTxt = dialog.findViewById<TextView>(R.id.contentTxt)
        val contentTxtBottom = dialog.findViewById<TextView>(R.id.contentTxtBottom)
        // INVISIBLE keeps the top line's space while GONE removes the middle one. The bottom text
        // is then replaced, so the shared confirm layout reads as a shelf prompt.
        contentTxtTop.visibility = View.INVISIBLE
        contentTxt.visibility = View.GONE
        contentTxtBottom.text = "是否确定上架"
        val isShowDetail = dialog.findViewById<TextView>(R.id.isShowDetailEdtTxt)
        isShowDetail.setOnClickListener(ShangJiaConfirmListener(item,dialog))

        val closeBtn = dialog.findViewById<TextView>(R.id.closeBtn)
        closeBtn.setOnClickListener(DialogDismissListener(dialog))
        dialog.show()
    }

    /**
     * 商品供货弹窗
     */
    fun showStockDialog(item: GetGoodsLists) {
        val dialog = Dialog(context, R.style.bottom_dialog)
        dialog.setContentView(R.layout.dialog_supply)
        // Despite its name, this is the supply-number field. It goes to ConfirmClickListener so
        // the entered value can be read on confirm.
        val goodsNameTxtView = dialog.findViewById<TextView>(R.id.supplyNumTxt)
        val goodstockTxtView = dialog.findViewById<TextView>(R.id.goodsstockTxt)
        val imgView = dialog.findViewById<ImageView>(R.id.goodsImgView)
        val urls = ArrayList<String>()
        // A null or empty list skips the preview image.
        if ((item.images?.size ?: 0) > 0) {
            // Only the first image is previewed. A null url there is passed to Picasso as-is.
            Picasso.get().load(item.images?.get(0)?.url).transform(ImageTransformation()).into(imgView)
        }
        goodstockTxtView.setText("现在有：" + item.stock_total+"份")
        val window = dialog.window
        if (window != null) {
            window.setGravity(Gravity.CENTER)
        }
        // A null images list adds no URLs; the URLs are copied in list order and a null url is
        // left out.
        for (i in item.images.orEmpty()) {
            i.url?.let { urls.add(it) }
        }
        val confirmBtn = dialog.findViewById<TextView>(R.id.isShowDetailEdtTxt)
        // Receives the item's full URL list gathered above, not just the previewed one.
        confirmBtn.setOnClickListener(ConfirmClickListener(this,item,goodsNameTxtView,urls,dialog))
        val cancelBtn = dialog.findViewById<TextView>(R.id.closeBtn)
        cancelBtn.setOnClickListener(DialogDismissListener(dialog))
        dialog.show()
    }

    inner class ShangJiaConfirmListener(private val goods: GetGoodsLists, private val dialog: Dialog) :
        View.OnClickListener {
        override fun onClick(v: View?) {
            // The work runs in a coroutine off the click. The dialog.cancel() below runs right
            // after the launch without waiting for it.
            GlobalScope.launch {
                // 上架数据
                if (RepositoryLocator.networkClient == null) {
                    // A client is created only when RepositoryLocator holds none, so later clicks
                    // reuse the stored instance.
                    RepositoryLocator.networkClient = MarketingRepository()
                }
                val networkClient = RepositoryLocator.networkClient as MarketingRepository
                val goodsId = goods.goods_id
                // The request sends 20 with the item's id, while the venue reload below asks with
                // 70.
                val goodsStatus = 20
                val goodsRecords = networkClient.getGoodsXiaJia(goodsId, goodsStatus)

                // Only rst 0 leads to a reload. Any other value ends the coroutine with goodsList
                // unchanged.
                if (goodsRecords.rst == 0) {
                    // 场馆下的商品数据
                    if (RepositoryLocator.networkClient == null) {
                        RepositoryLocator.networkClient = MarketingRepository()
                    }
                    val networkClient = RepositoryLocator.networkClient as MarketingRepository
                    // The !! throws inside the coroutine when APP.instance has no venue, so no
                    // reload happens.
                    val venueId = APP.instance.venue!!.id
                    val goodsStatus = 70
                    val venueRecords = networkClient.getGoodsLists(venueId, goodsStatus)

                    (context as Activity).runOnUiThread {
                        // Runs on the UI thread because it edits the adapter's list and notifies
                        // it. A second non-zero rst leaves the rows as they were.
                        if (venueRecords.rst == 0) {
                            // After the clear, a null data or list leaves goodsList empty.
                            // Otherwise the fetched items replace the old ones in server order.
                            goodsList.clear()
                            venueRecords.data?.list?.forEach { goodsList.add(it) }
                            notifyDataSetChanged()
                        }
                    }
                }
            }

            // The dialog closes at once whether or not the request later succeeds.
            dialog.cancel()
        }

    }

    /**
     * Nested rather than inner, so it holds only the dialog and no reference to the adapter.
     */
    class CancelDialogListener(private val dialog: Dialog) : View.OnClickListener {
        override fun onClick(v: View?) {
            dialog.cancel()
        }

    }
}
