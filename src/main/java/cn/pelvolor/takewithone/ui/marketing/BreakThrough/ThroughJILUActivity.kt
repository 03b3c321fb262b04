/*
 * Shows one student's history for one badge. It reads mStudentID and badgeId from the intent,
 * fetches the badge detail for the current venue, and fills the header and a list of records.
 * initData must set both ids before calling initRecyclerView, because the fetch launched there
 * reads them.
 */
package cn.pelvolor.takewithone.ui.marketing.BreakThrough

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.pelvolor.takewithone.APP
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.base.BaseActivity
import cn.pelvolor.takewithone.data.GotListsData
import cn.pelvolor.takewithone.data.XunZhangDetailData
import com.squareup.picasso.Picasso
import kotlinx.coroutines.launch
import unnamed.CircleTransformation
import unnamed.MarketingRepository
import unnamed.OverDayListAdapter
import unnamed.RepositoryLocator

class ThroughJILUActivity : BaseActivity() {
    private var studentId  = 0
    private var badgeId  = ""
   /**
    * The adapter below is built over this list. The fetch clears and refills it in place, then
    * notifies the adapter.
    */
   private var gotLists= arrayListOf<GotListsData>()
    private var adapter = OverDayListAdapter(arrayOf(R.layout.item_breakhis),gotLists   )
    private fun initRecyclerView() {

        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        launch {
             // The venue id is force-unwrapped, so a missing venue throws. Nothing is shown unless
             // rst is 0.
             val venueRsp = RepositoryLocator.getRepository(MarketingRepository::class.java).GetXunZhangDetail(APP.instance.venue?.id!!,studentId,badgeId)
            if (venueRsp.rst==0){
                Picasso.get().load((venueRsp.data as XunZhangDetailData).badge?.showGotPic)
                    .transform(CircleTransformation()).into(this@ThroughJILUActivity.findViewById<ImageView>(
                        R.id.imageView4))

                this@ThroughJILUActivity.findViewById<TextView>(R.id.tvName).text=(venueRsp.data as XunZhangDetailData).badge?.name
                // tvCi shows the number of records, so 3 records give 3次.
                this@ThroughJILUActivity.findViewById<TextView>(R.id.tvCi).text=(venueRsp.data as XunZhangDetailData).badge?.gotLists?.size.toString()+"次"
                // Shows the first record's overDay plus the badge's metric; with no records the
                // text starts with "null".
                this@ThroughJILUActivity.findViewById<TextView>(R.id.tvKg).text=(venueRsp.data as XunZhangDetailData).badge?.gotLists?.getOrNull(0)?.overDay.toString()+(venueRsp.data as XunZhangDetailData).badge?.metric
                // tvYear takes the first 10 characters of the first record's create_time, followed
                // by 获得.
                this@ThroughJILUActivity.findViewById<TextView>(R.id.tvYear).text=(venueRsp.data as XunZhangDetailData).badge?.gotLists?.getOrNull(0)?.create_time?.subSequence(0,10).toString()+"获得"


               gotLists.clear()
                (venueRsp.data as XunZhangDetailData).badge?.gotLists?.let { gotLists.addAll(it) }
               adapter.notifyDataSetChanged()



            }


        }
    }
    override fun getLayoutId(): Int {
        return R.layout.activity_through_jilu
    }

    override fun initData(savedInstanceState: Bundle?) {
        studentId = intent.getIntExtra("mStudentID",0)
        // If the badgeId extra is missing, toString() turns it into the text null.
        badgeId = intent.getStringExtra("badgeId").toString()
        initRecyclerView()
        findViewById<ImageView>(R.id.ivBack).setOnClickListener { finish() }
    }
}
