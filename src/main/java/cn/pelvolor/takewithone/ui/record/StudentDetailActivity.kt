/*
 * Shows one student's profile and training totals, starting from a StudentBean passed as a
 * serialized extra under "VALUE". initData fills the header and wires the clicks, then runs one
 * coroutine that makes four requests in turn: this month's totals, the all-time totals for the
 * current venue, the student's sessions and the rank values. The progress dialog is hidden at its
 * end. The two totals are kept in monthRecord and totalRecord, and the month and all-data tabs
 * redraw the same four fields from them without asking again. Tapping a session opens a web report
 * page, and "more detail" opens RecordsActivity.
 */
package cn.pelvolor.takewithone.ui.record

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.pelvolor.takewithone.APP
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.base.BaseActivity
import cn.pelvolor.takewithone.base.WebActivity
import cn.pelvolor.takewithone.data.Data
import cn.pelvolor.takewithone.data.RankValueBean
import cn.pelvolor.takewithone.data.RecordBean
import cn.pelvolor.takewithone.data.RecordItems
import cn.pelvolor.takewithone.data.StudentBean

import com.squareup.picasso.Picasso

import kotlinx.coroutines.launch

import unnamed.CircleTransform
import unnamed.DateFormatter
import unnamed.RecordRepository
import unnamed.RepositoryLocator as RepositoryHolder
import unnamed.Result
import unnamed.NumberFormatter
import unnamed.SessionAdapter2
import unnamed.VenueRepository

class StudentDetailActivity : BaseActivity() {

    /**
     * The list handed to the adapter; the coroutine appends sessions to it and then calls
     * notifyDataSetChanged, so the list must only change alongside a notify call.
     */
    private val items = arrayListOf<Any>()

    private val adapter = SessionAdapter2(items)

    override fun initData(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.ivBack).setOnClickListener { finish() }
        // A missing extra or one of another type makes this cast throw, so callers must always put
        // a StudentBean under "VALUE".
        val value = intent.getSerializableExtra("VALUE") as StudentBean
        findViewById<RecyclerView>(R.id.rvContent).layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rvContent).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.rvContent).adapter = adapter
        // The listener gets a position into items and casts that entry to Data, so items must hold
        // only Data objects; the session id is sent as a string and the customer id as is.
        adapter.onSessionClickListener = {
            val data = items[it] as Data
            val intent = Intent(this, WebActivity::class.java)
            intent.putExtra("TITLE", "运动报表分享页")
            intent.putExtra("SID", "${data.session_id}")
            intent.putExtra("UID", data.customer_id)
            startActivity(intent)
        }
        // Hands RecordsActivity the student id as a string under "ID".
        findViewById<TextView>(R.id.tvMoreDetail).setOnClickListener {
            val bundle = Bundle()
            bundle.putString("ID", value.id.toString())
            val intent = Intent(this, RecordsActivity::class.java)
            intent.putExtras(bundle)
            startActivity(intent)
        }
        // A null or empty icon_url loads the default drawable for the student's sex. Otherwise the
        // URL is loaded, with that same drawable as placeholder and error image. A sex of 1 picks
        // the male images and any other value the female ones.
        value.icon_url.let {
            if (it.isNullOrEmpty()) {
                if (value.sex == 1)
                    Picasso.get().load(R.mipmap.ic_male_default)
                        .transform(CircleTransform()).into(findViewById<ImageView>(R.id.ivHeader))
                else Picasso.get().load(R.mipmap.ic_female_default)
                    .transform(CircleTransform()).into(findViewById<ImageView>(R.id.ivHeader))
            } else {
                if (value.sex == 1)
                    Picasso.get().load(value.icon_url)
                        .placeholder(R.mipmap.ic_male_default)
                        .error(R.mipmap.ic_male_default)
                        .transform(CircleTransform())
                        .into(findViewById<ImageView>(R.id.ivHeader))
                else Picasso.get().load(value.icon_url)
                    .placeholder(R.mipmap.ic_female_default)
                    .error(R.mipmap.ic_female_default)

                    .transform(CircleTransform()).into(findViewById<ImageView>(R.id.ivHeader))
            }
        }
        findViewById<TextView>(R.id.tvName).text = value.name
        if (value.sex == 1) findViewById<ImageView>(R.id.ivSex).setImageResource(R.mipmap.ic_male)
        else findViewById<ImageView>(R.id.ivSex).setImageResource(R.mipmap.ic_female)
        findViewById<TextView>(R.id.tvAge).text = "年龄:" + DateFormatter.getAge(value.birthday)
        findViewById<TextView>(R.id.tvWeight).text = "体重:" + value.property.weight
        findViewById<TextView>(R.id.tvStaticHr).text = "静息心率:" + value.property.static_hr
        findViewById<TextView>(R.id.tvMaxHr).text = "最大:" + value.property.max_hr
        // The month is shifted by one here and in the request string below, so the label and the
        // query name the same month.
        findViewById<TextView>(R.id.tvMonth).text = DateFormatter.getCurrentMonth().plus(1).toString() + "月"
        showProgressDialog()
        // The requests run one after another in this coroutine, each one awaited before the next
        // starts.
        launch {
            // The month is padded to two digits: a value of 2 becomes 3 and then "03", giving
            // "<year>-03".
            var month = RepositoryHolder.getRepository(RecordRepository::class.java).getRecordInfo(
                "*", value.id.toString(),
                "${DateFormatter.getCurrentYear()}-${(DateFormatter.getCurrentMonth() + 1).toString().padStart(2, '0')}"
            )
            if (month is Result.Success) {
                // If this request fails, monthRecord stays null and the month tab then leaves the
                // fields as they are.
                monthRecord = month.data as RecordBean?
                monthRecord?.let {
                    findViewById<TextView>(R.id.tvTotalKcal).text = NumberFormatter.format(it.totalCle).toString()
                    findViewById<TextView>(R.id.tvTotalCKTwo).text = NumberFormatter.format(it.totalCk).toString()
                    findViewById<TextView>(R.id.tvTotalDay).text = it.totalDays.toString()
                    // Divides by 1000 and then by 60; an integer total of 150000 shows 2.
                    findViewById<TextView>(R.id.tvTotalTimeTwo).text = (it.totalDuration / 1000 / 60).toString()
                }
            }
            // With no venue the dialog is hidden and the coroutine stops here. The totals,
            // sessions and ranks are then never fetched, and the empty-list view is left
            // unchanged.
            val venue = APP.instance.venue ?: run {
                hideProgressDialog()
                return@launch
            }
            // "*" in the last argument and a real venue id give the all-time totals. The month
            // request before it uses "*" for the venue and the current year and month instead. Both
            // results are cached so the two tabs can switch without another request.
            var baseResponse = RepositoryHolder.getRepository(RecordRepository::class.java).getRecordInfo(
                venue.id.toString(), value.id.toString(), "*"
            )
            if (baseResponse is Result.Success) {
                // On failure totalRecord stays null, so the all-data tab changes only the tab
                // colours.
                totalRecord = baseResponse.data as RecordBean?
            }
            var studentResponse = RepositoryHolder.getRepository(RecordRepository::class.java)
                .queryCustomerSession(value.id.toString(), 0, 3, "1")
            if (studentResponse is Result.Success) {
                items.addAll((studentResponse.data as RecordItems).data.orEmpty())
            }
            // The adapter is refreshed before the empty check, so the list view and the no-data
            // panel agree.
            adapter.notifyDataSetChanged()
            if (items.size <= 0) {
                findViewById<LinearLayout>(R.id.llNoData).visibility = View.VISIBLE
                findViewById<RecyclerView>(R.id.rvContent).visibility = View.GONE
                findViewById<TextView>(R.id.tvTips).text = "您还没任何记录，请连接设备\n开始训练，打造属于自己的心率数据库"
            } else {
                findViewById<LinearLayout>(R.id.llNoData).visibility = View.GONE
                findViewById<RecyclerView>(R.id.rvContent).visibility = View.VISIBLE
            }
            //段位数据的获取
            var rankResponse = RepositoryHolder.getRepository(VenueRepository::class.java).getRankValue(
                venue.id.toString(),
                value.id.toString(), "${DateFormatter.getCurrentYear()}-01"
            )
            // If the rank request fails, both rank fields keep their layout text.
            if (rankResponse is Result.Success) {
                val data = rankResponse.data as RankValueBean
                findViewById<TextView>(R.id.tvCkRank).text = data.ckRank.toString()
                findViewById<TextView>(R.id.tvClRank).text = data.cleRank.toString()
            }
            // This is reached only after all four requests; the early return above hides the
            // dialog on its own path.
            hideProgressDialog()
        }
        // Highlights this tab in white, greys the other one and redraws the four totals from the
        // cached month record. If that record is null, the previous numbers stay shown.
        findViewById<TextView>(R.id.tvCurrentMonth).setOnClickListener {
            findViewById<TextView>(R.id.tvCurrentMonth).setTextColor(Color.WHITE)
            findViewById<TextView>(R.id.tvAllData).setTextColor(Color.parseColor("#a0a0a0"))
            monthRecord?.let {
                findViewById<TextView>(R.id.tvTotalKcal).text = NumberFormatter.format(it.totalCle).toString()
                findViewById<TextView>(R.id.tvTotalCKTwo).text = NumberFormatter.format(it.totalCk).toString()
                findViewById<TextView>(R.id.tvTotalDay).text = it.totalDays.toString()
                findViewById<TextView>(R.id.tvTotalTimeTwo).text = (it.totalDuration / 1000 / 60).toString()
            }
        }
        // Mirrors the month tab but reads totalRecord, which is filled only when a venue exists.
        findViewById<TextView>(R.id.tvAllData).setOnClickListener {
            findViewById<TextView>(R.id.tvAllData).setTextColor(Color.WHITE)
            findViewById<TextView>(R.id.tvCurrentMonth).setTextColor(Color.parseColor("#a0a0a0"))
            totalRecord?.let {
                findViewById<TextView>(R.id.tvTotalKcal).text = NumberFormatter.format(it.totalCle).toString()
                findViewById<TextView>(R.id.tvTotalCKTwo).text = NumberFormatter.format(it.totalCk).toString()
                findViewById<TextView>(R.id.tvTotalDay).text = it.totalDays.toString()
                findViewById<TextView>(R.id.tvTotalTimeTwo).text = (it.totalDuration / 1000 / 60).toString()
            }
        }

    }

    /**
     * Both fields are null until their request succeeds, and they are read only by the tab
     * listeners and the first month fill.
     */
    private var monthRecord: RecordBean? = null
    private var totalRecord: RecordBean? = null

    override fun getLayoutId() = R.layout.activity_student_detail
}
