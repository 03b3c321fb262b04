package cn.pelvolor.takewithone.ui.photo

import android.graphics.Color
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView

import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.data.ContrastPreviewData
import cn.pelvolor.takewithone.data.LineData
import cn.pelvolor.takewithone.data.MyPoint
import cn.pelvolor.takewithone.data.UserBean
import cn.pelvolor.takewithone.data.Venue
import cn.pelvolor.takewithone.data.WeiDuDataInfo

import com.squareup.picasso.Picasso

import kotlinx.android.synthetic.main.activity_record_report.*

import unnamed.DrawableUtils
import unnamed.MineRepository
import unnamed.RepositoryLocator
import unnamed.Result

class RecordReportActivity : AppCompatActivity() {
    private lateinit var venue: Venue

    private var user: UserBean? = null

    lateinit var adapter: RecyclerView.Adapter<*>

    /**
     * Empty string when no user is set, so the request is then sent with a blank id.
     */
    private val userId: String
        get() = if (user != null) user!!.user_id.toString() + "" else ""
    private val startTime: String
        get() = if (this::venue.isInitialized) (venue.start_time.toString() + "")!!.substring(0, 10) else ""
    /**
     * Trimmed to 10 characters the same way as startTime, so over_time needs at least 10
     * characters.
     */
    private val endTime: String
        get() = if (this::venue.isInitialized) (venue.over_time.toString() + "")!!.substring(0, 10) else ""
    private val weiduInfoList: MutableList<WeiDuDataInfo> = ArrayList()
    private val bodyLineData: MutableMap<Int, List<LineData>> = HashMap()
    /**
     * Parsed again on every read; each line point stores the resulting int.
     */
    private val blueColor: Int
        get() = Color.parseColor("#72C6F8")
    private val magentaColor: Int
        get() = Color.parseColor("#FF94BE")
    private val yellowColor: Int
        get() = Color.parseColor("#FED271")
    private val cyanColor: Int
        get() = Color.parseColor("#70E5F0")
    private val weiduLineData: MutableMap<Int, List<LineData>> = HashMap()
    private val orangeColor: Int
        get() = Color.parseColor("#E5615F")
    private val coralColor: Int
        get() = Color.parseColor("#FF9D6C")
    private val lavenderColor: Int
        get() = Color.parseColor("#A599F5")
    private val tealColor: Int
        get() = Color.parseColor("#2CBBBB")

    /**
     * Fetches the before/after comparison and fills the header, the summary list and both charts;
     * on any non-success result only a toast is shown.
     */
    private suspend fun loadReportData(venue: Venue, user: UserBean) {
        // 网络请求对比报告数据
        if (RepositoryLocator.mineRepository == null) {
            RepositoryLocator.mineRepository = MineRepository()
        }
        RepositoryLocator.mineRepository!!.saveContrastPreview(venue.id.toString(), userId, user.user_id.toString(), startTime, endTime).let { result ->
            if (result is Result.Success<ContrastPreviewData>) {
                // With no icon URL, a default head is chosen by sex: 1 is male, any other value
                // female.
                if (result.data.student_info.icon_url.isNullOrEmpty()) {
                    Picasso.get()
                        .load(if (result.data.student_info.sex == 1) R.drawable.ic_fe_man_head else R.drawable.ic_fe_woman_head)
                        .into(ivUserHeader)
                } else {
                    // The same gender default is passed to the request before the remote icon is
                    // loaded.
                    val requestCreator = Picasso.get().load(result.data.student_info.icon_url)
                    requestCreator.Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww(if (result.data.student_info.sex == 1) R.drawable.ic_fe_man_head else R.drawable.ic_fe_woman_head)
                    requestCreator.into(ivUserHeader)
                }
                tvStartTime.text = result.data.diff_date.start_date
                tvEndTime.text = result.data.diff_date.end_date
                tvCocahName.text = result.data.coach_info.name
                tvUserName.text = result.data.student_info.name
                if (result.data.coach_info.icon_url.isNullOrEmpty()) {
                    Picasso.get()
                        .load(if (result.data.coach_info.sex == 1) R.drawable.ic_fe_man_head else R.drawable.ic_fe_woman_head)
                        .into(ivCocahHeader)
                } else {
                    val requestCreator = Picasso.get().load(result.data.coach_info.icon_url)
                    requestCreator.Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww(if (result.data.coach_info.sex == 1) R.drawable.ic_fe_man_head else R.drawable.ic_fe_woman_head)
                    requestCreator.into(ivCocahHeader)
                }
                tvUserName.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    DrawableUtils.getDrawable(this@RecordReportActivity,
                        if (result.data.student_info.sex == 1) R.drawable.icon_man else R.drawable.icon_woman), null)
                tvDay.text = "${result.data.diff_date.diff} 天"
                // Index 0 is the first measurement and index 1 the second, so a non-empty list
                // must hold at least two entries.
                if(result.data.physical.isNotEmpty()) {
                    // Rows are appended to weiduInfoList, so each call adds nine more rows.
                    weiduInfoList.add(WeiDuDataInfo(true,"体重",
                        "${result.data.physical[0].weight}kg","${result.data.physical[1].weight}kg"))
                    weiduInfoList.add(WeiDuDataInfo(true,"体脂","${result.data.physical[0].body_fat}%"
                    ,"${result.data.physical[1].body_fat}%"))
                    weiduInfoList.add(WeiDuDataInfo(true,"内脏脂肪指数",
                        "${result.data.physical[0].visceral_fat}","${result.data.physical[1].visceral_fat}"))
                    weiduInfoList.add(WeiDuDataInfo(true,"肌肉量","${result.data.physical[0].muscle_mass}kg",
                        "${result.data.physical[1].muscle_mass}kg"))
                    weiduInfoList.add(WeiDuDataInfo(true,"臀围",
                        "${result.data.physical[0].hips}cm","${result.data.physical[1].hips}cm"))
                    weiduInfoList.add(WeiDuDataInfo(true,"腿围",
                        "${result.data.physical[0].leg}cm","${result.data.physical[1].leg}cm"))
                    weiduInfoList.add(WeiDuDataInfo(true,"臂围",
                        "${result.data.physical[0].arm}cm","${result.data.physical[1].arm}cm"))
                    weiduInfoList.add(WeiDuDataInfo(true,"腰围",
                        "${result.data.physical[0].waistline}cm","${result.data.physical[1].waistline}cm"))
                    weiduInfoList.add(WeiDuDataInfo(true,"BMI",
                        "${result.data.physical[0].bmi}","${result.data.physical[1].bmi}"))
                    // The adapter has to be assigned before this call.
                    adapter.notifyDataSetChanged()
                }
                result.data.body?.let { body ->
                    // 构造折线图数据集
                    val linedataWeight = mutableListOf<LineData>()
                    val linedataBodyFat = mutableListOf<LineData>()
                    val linedataVisceralFat = mutableListOf<LineData>()
                    val linedataMuscleMass = mutableListOf<LineData>()
                    // The x value is the sample index; the third argument is the chart ceiling,
                    // the max plus headroom capped at 150, e.g. max 80 gives 95 and max 140 gives
                    // 150.
                    body.weight.forEachIndexed { i, weight ->
                        linedataWeight.add(LineData(blueColor,
                            (MyPoint(i, weight.`val`.toFloat())),
                            if (body.max_weight + 15 > 150f) 150f else (body.max_weight + 15).toFloat()))
                    }
                    // Body fat ceiling is the max plus 5, capped at 100, e.g. max 30 gives 35.
                    body.body_fat.forEachIndexed { i, bodyFat ->
                        linedataBodyFat.add(LineData(magentaColor,
                            (MyPoint(i, bodyFat.`val`.toFloat())),
                            if (body.max_body_fat + 5 > 100f) 100f else (body.max_body_fat + 5).toFloat()))
                    }
                    // Visceral fat and muscle mass may be absent, and their lists then stay empty.
                    // Visceral fat headroom is 3 with a cap of 20.
                    if (!body.visceral_fat.isNullOrEmpty()) {
                        body.visceral_fat.forEachIndexed { i, visceralFat ->
                            linedataVisceralFat.add(LineData(yellowColor, (MyPoint(i,
                                visceralFat.`val`.toFloat())),
                                if (body.max_visceral_fat + 3 > 20f) 20f else (body.max_visceral_fat + 3).toFloat()))
                        }
                    }
                    // Muscle mass headroom is 4, capped at 100, e.g. max 60 gives 64.
                    if (!body.muscle_mass.isNullOrEmpty()) {
                        body.muscle_mass.forEachIndexed { i, muscleMass ->
                            linedataMuscleMass.add(LineData(cyanColor, (MyPoint(i,
                                muscleMass.`val`.toFloat())),
                                if (body.max_muscle_mass + 4 > 100f) 100f else (body.max_muscle_mass + 4).toFloat()))
                        }
                    }
                    // Keys 1 to 4 fix the series order. Empty series are still stored under their
                    // key.
                    bodyLineData[1] = linedataWeight
                    bodyLineData[2] = linedataBodyFat
                    bodyLineData[3] = linedataVisceralFat
                    bodyLineData[4] = linedataMuscleMass
                    lvBodyData.setDatas(bodyLineData)
                }
                result.data.material?.let { material ->
                    // 构造折线图数据集
                    val linedataHips = mutableListOf<LineData>()
                    val linedataArm = mutableListOf<LineData>()
                    val linedataLeg = mutableListOf<LineData>()
                    val linedataWaistline = mutableListOf<LineData>()
                    // Hips headroom is 8, capped at 135, e.g. max 95 gives 103.
                    if (!material.hips.isNullOrEmpty()) {
                        material.hips.forEachIndexed { i, hips ->
                            linedataHips.add(LineData(orangeColor,
                                (MyPoint(i, hips.`val`.toFloat())),
                                if (material.max_hips + 8 > 135f) 135f else (material.max_hips + 8).toFloat()))
                        }
                    }
                    // Leg headroom is 10, capped at 80, e.g. max 55 gives 65.
                    if (!material.leg.isNullOrEmpty()) {
                        material.leg.forEachIndexed { i, leg ->
                            linedataLeg.add(LineData(coralColor,
                                (MyPoint(i, leg.`val`.toFloat())),
                                if (material.max_leg + 10 > 80f) 80f else (material.max_leg + 10).toFloat()))
                        }
                    }
                    // Arm headroom is 2, capped at 45, e.g. max 30 gives 32.
                    if (!material.arm.isNullOrEmpty()) {
                        material.arm.forEachIndexed { i, arm ->
                            linedataArm.add(LineData(lavenderColor,
                                (MyPoint(i, arm.`val`.toFloat())),
                                if (material.max_arm + 2 > 45f) 45f else (material.max_arm + 2).toFloat()))
                        }
                    }
                    // Waistline headroom is 7; a max above 128 gives a ceiling of 100.
                    if (!material.waistline.isNullOrEmpty()) {
                        material.waistline.forEachIndexed { i, waistline ->
                            linedataWaistline.add(LineData(tealColor, (MyPoint(i,
                                waistline.`val`.toFloat())),
                                if (material.max_waistline + 7 > 135f) 100f else (material.max_waistline + 7).toFloat()))
                        }
                    }
                    // The key order is hips, leg, arm, waistline, which differs from the order the
                    // lists are built in.
                    weiduLineData[1] = linedataHips
                    weiduLineData[2] = linedataLeg
                    weiduLineData[3] = linedataArm
                    weiduLineData[4] = linedataWaistline
                    lvBodyWeidu.setDatas(weiduLineData)
                    // The girth chart, its dates, its tip row and tv3 are hidden when every girth
                    // series is empty.
                    if (linedataHips.isEmpty() && linedataLeg.isEmpty() && linedataArm.isEmpty() && linedataWaistline.isEmpty()) {
                        lvBodyWeidu.visibility = View.GONE
                        tvBodyWeiduEndDate.visibility = View.GONE
                        tvBodyWeiduStartDate.visibility = View.GONE
                        llBodyWeiduTip.visibility = View.GONE
                        tv3.visibility = View.GONE
                    }
                }?: run {
                    lvBodyWeidu.visibility = View.GONE
                    tvBodyWeiduEndDate.visibility = View.GONE
                    tvBodyWeiduStartDate.visibility = View.GONE
                    llBodyWeiduTip.visibility = View.GONE
                    tv3.visibility = View.GONE
                }
            } else {
                Toast.makeText(this@RecordReportActivity, "数据获取失败", Toast.LENGTH_SHORT).show()
            }
        }
    }

}
