/*
 * Binds each goods row in a list screen and routes its clicks to other screens or to confirm
 * dialogs. bindView fills the name, price, stock and image, then wires four listeners that capture
 * that row's data. A tap on the row opens IntegralDiletActivity, and a tap on edit opens
 * IntegralCreatActivity with the goods fields as extras. showShanChuDialog and showXiaJiaDialog
 * follow one shared flow. On confirm they call a repository method in a coroutine, then refetch
 * the venue's goods lists, then replace goodsList in place on the UI thread.
 */
package unnamed

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.pelvolor.takewithone.APP
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.data.GetGoodsLists
import cn.pelvolor.takewithone.data.GetGoodsListsData
import cn.pelvolor.takewithone.ui.marketing.Integral.IntegralCreatActivity
import cn.pelvolor.takewithone.ui.marketing.Integral.IntegralDiletActivity
import com.squareup.picasso.Picasso
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * goodsList is the same object handed to BaseListAdapter, so the dialogs change rows by mutating
 * it and then calling notifyDataSetChanged. The context must be an Activity for the dialog refresh
 * path.
 */
class XiaJiaLiPingAdapter(layoutIDList: Array<Int>, var goodsList: MutableList<GetGoodsLists>, var context: Context): BaseListAdapter<GetGoodsLists>(layoutIDList,goodsList, null) {

    /**
     * Every position reports view type 0, so bindView always receives viewType 0.
     */
    override fun getItemViewType(position: Int): Int {
        return 0
    }

    override fun bindView(holder: BaseViewHolder, data: GetGoodsLists, position: Int, viewType: Int) {

        // Built fresh for each bind and cleared at the start of each edit click, so every tap on
        // edit sends each image URL once.
        val listData = ArrayList<String?>()
        val text = holder.getView(R.id.lipingName) as TextView
        val imageView = holder.getView(R.id.lipingImage) as ImageView
        val price = holder.getView(R.id.lipingJiaGe) as TextView
        val num = holder.getView(R.id.lipingKuCun) as TextView
        val shanChu = holder.getView(R.id.lipingShanChu) as TextView
        val edit = holder.getView(R.id.lipingEdit) as TextView
        val xiajia = holder.getView(R.id.lipingXiaJia) as TextView
        val itemLi = holder.getView(R.id.dingdanliebiao) as LinearLayout
        text.text = data.goods_name

        // All images load into the same ImageView, and Picasso cancels an earlier request for a
        // target it reuses, so the last URL in images is the one shown. With a null or empty list,
        // no load starts for this bind.
        data.images?.forEach { url ->

            Picasso.get()
                .load(url.url)
                .transform(ImageTransformation())
                .into(imageView)
        }
        price.text = data.goods_price
        // For example, a stock_total of 5 shows as "剩余：5".
        num.text = "剩余："+data.stock_total

        itemLi.setOnClickListener {
            val intent = Intent(holder.itemView.context,IntegralDiletActivity::class.java)
            intent.putExtra("url", data.url)
            intent.putExtra("goodsID", data.goods_id)
            intent.putExtra("textData", data.goods_name)
            intent.putExtra("Jifeng", data.points.toString())
            intent.putExtra("Jiazhi", data.goods_price)
            // This check keeps get(0) in range. Both imageData and imageData1 carry the first
            // image URL, and with no images neither extra is set.
            if ((data.images?.size ?: 0) > 0) {
                intent.putExtra("imageData", data.images?.get(0)?.url)
                intent.putExtra("imageData1", data.images?.get(0)?.url)
            }
            // A null qrcode puts a null value under QrcodeWxapp.
            intent.putExtra("QrcodeWxapp", data.qrcode?.wxapp)
            holder.itemView.context.startActivity(intent)
        }

        shanChu.setOnClickListener {
            showShanChuDialog(data)
        }

        edit.setOnClickListener {
            listData.clear()
            data.images?.forEach { url ->
                listData.add(url.url)
            }
            val intent = Intent(holder.itemView.context,IntegralCreatActivity::class.java)
            intent.putExtra("SetSass", "ETD")
            intent.putExtra("goodsid", data.goods_id)
            // The list may hold null entries when an image has no url.
            intent.putStringArrayListExtra("Images", listData)
            intent.putExtra("line_price", data.line_price)
            intent.putExtra("per_limit", data.per_limit)
            intent.putExtra("points", data.points)
            intent.putExtra("goods_price", data.goods_price)
            intent.putExtra("goods_name", data.goods_name)
            intent.putExtra("status", data.status)
            intent.putExtra("category_id", data.category_id)
            intent.putExtra("stock_total", data.stock_total)
            intent.putExtra("content", data.content)
            intent.putExtra("selling_desc", data.selling_desc)
            intent.putExtra("sales_initial", data.sales_initial)
            holder.itemView.context.startActivity(intent)
        }

        xiajia.setOnClickListener {
            showXiaJiaDialog(data)
        }
    }

    //产品下架dialog
    fun showXiaJiaDialog(lists: GetGoodsLists) {
        //创建动态控件
        val xiajiaDialog = Dialog(context, R.style.Public_Calendar_Demo)
        xiajiaDialog.setContentView(R.layout.advain_xiajia_dialog)
        xiajiaDialog.window?.setGravity(Gravity.CENTER)
        //获取控件
        val sureBtn = xiajiaDialog.findViewById<TextView>(R.id.sure_btn)   //确定按钮
        val calcleBtn =xiajiaDialog.findViewById<TextView>(R.id.cancel_btn) //取消按钮
        sureBtn.setOnClickListener{
            // The coroutine runs off the main thread, and the dialog closes at once without
            // waiting for the result.
            GlobalScope.launch {
                val marketingRepository = RepositoryLocator.marketingRepository
                val response = marketingRepository.getGoodsXiaJia (lists.goods_id,20)
                // A nonzero rst ends the flow before the refetch, so goodsList and the screen stay
                // as they were.
                if (response.rst != 0) return@launch
                // The list is reloaded from the server rather than edited locally. This uses the
                // current venue's id, so APP must have a venue set.
                val deleteResponse = RepositoryLocator.marketingRepository.getGoodsLists(APP.getInstance().getVenue()!!.id, 10)
                (context as Activity)?.runOnUiThread {
                    if (deleteResponse.rst == 0) {
                        // The list is cleared before the check on data.list, so a null list leaves
                        // the adapter showing no rows.
                        goodsList.clear()
                        val data = deleteResponse.data as GetGoodsListsData
                        if (data.list != null) {
                            for (list in data.list!!) {
                                goodsList.add(list)
                            }
                        }
                        notifyDataSetChanged()
                    }
                }
            }
            // Cancelling here does not stop the coroutine already launched.
            xiajiaDialog.cancel()
        }
        calcleBtn.setOnClickListener {
            xiajiaDialog.cancel()
        }
        xiajiaDialog?.show()
    }
    //产品删除dialog
    fun showShanChuDialog(lists: GetGoodsLists) {
        //创建动态控件
        val shanchuDialog = Dialog(context, R.style.Public_Calendar_Demo)
        // Unlike the other dialog, this one sets no gravity on its window.
        shanchuDialog.setContentView(R.layout.advain_shanchu_dialog)
        //获取控件
        val sureBtn = shanchuDialog.findViewById<TextView>(R.id.sure_btn)   //确定按钮
        sureBtn.setOnClickListener{
            GlobalScope.launch {
                val marketingRepository = RepositoryLocator.marketingRepository
                // The steps match the other dialog, but GetGoodsDelete is called instead, and the
                // same refetch and replace run only when its rst is 0.
                val response = marketingRepository.GetGoodsDelete(lists.goods_id)
                if (response.rst != 0) return@launch
                val deleteResponse = RepositoryLocator.marketingRepository.getGoodsLists(APP.getInstance().getVenue()!!.id, 10)
                (context as Activity)?.runOnUiThread {
                    if (deleteResponse.rst == 0) {
                        goodsList.clear()
                        val data = deleteResponse.data as GetGoodsListsData
                        if (data.list != null) {
                            for (list in data.list!!) {
                                goodsList.add(list)
                            }
                        }
                        notifyDataSetChanged()
                    }
                }
            }
            // The dialog closes right after the launch, before the delete or refresh finishes.
            shanchuDialog.cancel()
        }
        shanchuDialog.findViewById<TextView>(R.id.cancel_btn).setOnClickListener {
            shanchuDialog?.cancel()
        }
        shanchuDialog?.show()
    }
}
