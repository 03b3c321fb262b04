/*
 * Shows one comparison report, fetched by the "ID" intent extra: before and after photos, student
 * and coach details, a day count, a table of start and end measurements, and two multi-series line
 * charts with colour legends. initData wires the back and save buttons, builds the legends and
 * attaches the table adapter, then calls loadReport, which fetches the data in a coroutine and
 * fills the views. The two SparseArrays hold chart series under keys 1 to 4 and are handed to the
 * chart views, while weiduInfoList is the list the table adapter reads. When "FROM" is "CREATE",
 * leaving this screen opens PhotoActivity.
 */
package cn.pelvolor.takewithone.ui.photo

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.SparseArray
import android.view.View.GONE
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.base.BaseActivity
import cn.pelvolor.takewithone.data.LineData
import cn.pelvolor.takewithone.data.MyPoint
import cn.pelvolor.takewithone.data.WeiDuDataInfo
import cn.pelvolor.takewithone.widget.DrawableCenterTextView

import com.squareup.picasso.Picasso

import java.io.File
import java.io.IOException

import kotlinx.android.synthetic.main.fragment_have_report.*
import kotlinx.coroutines.launch

import unnamed.AutoStartPermissionHelper
import unnamed.BitmapUtils
import unnamed.MineRepository
import unnamed.ReportAdapter
import unnamed.RepositoryLocator as RepositoryHolder
import unnamed.getImageDirectory
import unnamed.Result
import unnamed.dp

class RecordReportDetailActivity : BaseActivity() {


    override fun getLayoutId(): Int = R.layout.fragment_have_report

    /**
     * Series for the lvBodyData chart. loadReport puts weight, fat, visceral fat and muscle under
     * keys 1 to 4, so legend index i in addTipItem matches key i + 1.
     */
    private val bodyDatas = SparseArray<List<LineData>>()
    /**
     * Series for the lvBodyWeidu chart. loadReport puts hips, leg, arm and waistline under keys 1
     * to 4, in the same order as the llBodyWeiduTip legend.
     */
    private val weiduDatas = SparseArray<List<LineData>>()

    /**
     * Each colour is used twice: for the legend dot in addTipItem and for the LineData series
     * built in loadReport. Keep the two uses in step when changing one.
     */
    private val hipColor = Color.parseColor("#FE9A4C") //臀围
    private val legColor = Color.parseColor("#FF759D") //腿围
    private val armColor = Color.parseColor("#8B8CFE") //臂围
    private val waistColor = Color.parseColor("#18CCC8") //腰围

    private val weightColor = Color.parseColor("#5B6EFF") //体重
    private val fatColor = Color.parseColor("#FF3F8C") //体脂
    private val visceralColor = Color.parseColor("#FFE349") //内脏脂肪
    private val muscleColor = Color.parseColor("#49E7FF") //肌肉含量


    /**
     * Rows for the start-versus-end table. The adapter holds this list by reference, so rows
     * appended here appear after notifyDataSetChanged.
     */
    private val weiduInfoList = ArrayList<WeiDuDataInfo>()

    /**
     * Looked up by addTipItem under keys of the form "<legend tag>_<index>". Nothing in this class
     * adds entries to it, so those lookups find nothing unless it is filled elsewhere.
     */
    private val tipDataMap = LinkedHashMap<String, MutableList<LineData>>()


    /**
     * Holds the "FROM" extra. Both ivBack and onBackPressed compare it with "CREATE", so any new
     * value needs handling in both places.
     */
    private var from = ""
    override fun initData(savedInstanceState: Bundle?) {
        val report_id = this.intent.getStringExtra("ID")
        if (this.intent.hasExtra("FROM")) {
            from = this.intent.getStringExtra("FROM").toString()
        }
        ivBack.setOnClickListener {
            if (from == "CREATE") {
                startActivity(Intent(this@RecordReportDetailActivity, PhotoActivity::class.java))
                finish()
            } else {
                finish()
            }
        }

        tvSave.setOnClickListener {
            showProgressDialog("截图中")
            // Sums the measured heights of every child so the bitmap can hold the whole scrollable
            // content, not just the visible part. Only child 0 is drawn into it.
            val mScrollView = nsvRoot
            var height = 0
            for (i in 0 until mScrollView.childCount) {
                height += mScrollView.getChildAt(i).measuredHeight
            }
            height.toString()
            // The bitmap is built and drawn on the UI thread because drawing views must happen
            // there. Only the file write moves to a background thread.
            val bitmap = Bitmap.createBitmap(mScrollView.width, height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            val color = Color.WHITE
            // Fills the canvas white first, so areas the view leaves transparent come out white in
            // the saved image.
            canvas.drawColor(color)
            mScrollView.getChildAt(0).draw(canvas)
            // 子线程保存Bitmap
            Thread(Runnable {
                // The name comes from the current time in milliseconds, so saves made at different
                // moments do not overwrite each other.
                val fileName = System.currentTimeMillis().toString() + ".png"
                val file = File(AutoStartPermissionHelper.getImageDirectory(), fileName)

                // An IOException from the write is turned into false, so one path below handles
                // both failure cases.
                val saved = try {
                    BitmapUtils.saveJpeg(bitmap, file)
                } catch (e: IOException) {
                    false
                }
                // The toast and the progress dialog touch the UI, so the result is posted back to
                // the main thread.
                runOnUiThread {
                    hideProgressDialog()
                    if (saved) {
                        // 插入图库
                        Toast.makeText(this@RecordReportDetailActivity, "保存图片成功", Toast.LENGTH_SHORT).show()
                        // From KitKat on, the file path is handed to MediaScannerConnection, and
                        // its callback also broadcasts the scanned uri. On older versions a
                        // media-mounted broadcast for the file's parent folder is sent instead.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            MediaScannerConnection.scanFile(this@RecordReportDetailActivity, arrayOf(file.absolutePath), null) { path, uri ->
                                val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                                intent.data = uri
                                sendBroadcast(intent)
                            }
                        } else {
                            val intent: Intent
                            val parent = file.parent
                            val file1 = File(parent)
                            intent = Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(file1.absoluteFile))
                            sendBroadcast(intent)
                        }
                    } else {
                        Toast.makeText(this@RecordReportDetailActivity, "保存图片失败", Toast.LENGTH_SHORT).show()
                    }
                }

            }).start()
        }

        // The tags must be set before addTipItem runs, because addTipItem picks the body or the
        // weidu data by reading the container's tag.
        llBodyTip.setWeightSum(4f)
        llBodyTip.tag = "BODY_TIP"
        llBodyWeiduTip.setWeightSum(4f)
        llBodyWeiduTip.tag = "BODY_WEIDU_TIP"

        // One LayoutParams with weight 1 is shared by all eight legend items. With four items per
        // row, each item takes a quarter of the width.
        val params = LinearLayout.LayoutParams(0, WRAP_CONTENT)
        params.weight = 1f

        // The containers are cleared first, so each row ends up with exactly the four items added
        // below.
        llBodyWeiduTip.removeAllViews()
        llBodyTip.removeAllViews()

        // The same adapter instance is both shown here and notified later in loadReport, so it
        // must not be replaced between the two steps.
        rvVs.apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(this@RecordReportDetailActivity, RecyclerView.VERTICAL, false)
            adapter = this@RecordReportDetailActivity.adapter
        }

        addTipItem(llBodyTip, params, "体重", weightColor, 0)
        addTipItem(llBodyTip, params, "体脂", fatColor, 1)
        addTipItem(llBodyTip, params, "内脏脂肪", visceralColor, 2)
        addTipItem(llBodyTip, params, "肌肉含量", muscleColor, 3)

        addTipItem(llBodyWeiduTip, params, "臀围", hipColor, 0)
        addTipItem(llBodyWeiduTip, params, "腿围", legColor, 1)
        addTipItem(llBodyWeiduTip, params, "臂围", armColor, 2)
        addTipItem(llBodyWeiduTip, params, "腰围", waistColor, 3)
        loadReport(report_id)
    }

    /**
     * 添加tip item
     */
    fun addTipItem(
        llBodyTip: LinearLayout,
        params: LinearLayout.LayoutParams,
        text: String,
        color: Int,
        index: Int
    ) {
        // The legend dot is an oval GradientDrawable with side dp(12f), cut to an Int, drawn to
        // the left of the label with dp(5f) of padding.
        val size = dp(12f).toInt()

        val tv = DrawableCenterTextView(this@RecordReportDetailActivity)
        tv.layoutParams = params
        tv.text = text
        tv.setTextColor(Color.WHITE)
        tv.compoundDrawablePadding = dp(5f).toInt()

        val drawable = GradientDrawable()
        drawable.setColor(color)
        drawable.shape = GradientDrawable.OVAL
        drawable.setSize(size, size)
        tv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)

        // Inserts at the given index and then sets the weight sum to the child count. After the
        // fourth insert the sum is 4, matching four items of weight 1 each.
        llBodyTip.addView(tv, index)
        llBodyTip.setWeightSum(llBodyTip.childCount.toFloat())

        // The tag "BODY_TIP" selects the body chart. Any other tag falls through to the weidu
        // chart.
        val key = llBodyTip.tag.toString()
        if ("BODY_TIP" == key) {
            // Drops the series stored under index + 1, which is the series whose colour this
            // legend item shows. When called from initData, the arrays are still empty at that
            // point.
            bodyDatas.remove(index + 1)
            tipDataMap[key + "_" + index]?.let {
                bodyDatas.put(index, it)
                lvBodyData.setDatas(bodyDatas)
            }
        } else {
            weiduDatas.remove(index + 1)
            tipDataMap[key + "_" + index]?.let {
                weiduDatas.put(index, it)
                lvBodyWeidu.setDatas(weiduDatas)
            }
        }
    }

    fun loadReport(report_id: String?) {
        // A null id skips loading entirely, leaving the views in their layout state with no error
        // shown.
        if (report_id != null) {
            launch {
                // Creates the repository once and stores it in RepositoryHolder, so later calls
                // reuse that instance.
                val result = (RepositoryHolder.mineRepository ?: MineRepository().also {
                    RepositoryHolder.mineRepository = it
                }).getPhotoContrast(report_id)
                // The view updates below assume that this coroutine resumes on the main thread.
                if (result is Result.Success) {
                    val data = result.data
                    // Image 0 goes to ivOld and image 1 to ivNew. With a single image, ivNew is
                    // left unset.
                    if (data.images.isNotEmpty()) {
                        Picasso.get().load(data.images[0]).into(ivOld)
                        if (data.images.size > 1) {
                            Picasso.get().load(data.images[1]).into(ivNew)
                        }
                    }
                    // With no avatar url, a default avatar is chosen by sex: 1 picks the male
                    // drawable, and every other value picks the female one. With a url, the same
                    // drawable serves as the placeholder.
                    if (data.student_info.icon_url.isNullOrEmpty()) {
                        Picasso.get().load(
                        if (data.student_info.sex == 1)
                                R.drawable.ic_male_stu_default
                            else
                                R.drawable.ic_female_stu_default)
                            .into(ivUserHeader)
                    } else {
                        Picasso.get()
                            .load(data.student_info.icon_url)
                            .placeholder(if (data.student_info.sex == 1) R.drawable.ic_male_stu_default else R.drawable.ic_female_stu_default)
                            .into(ivUserHeader)
                    }


                    tvStartTime.text = data.diff_date.start_date
                    tvEndTime.text = data.diff_date.end_date
                    tvCocahName.text = data.coach_info.name
                    tvUserName.text = data.student_info.name
                    etContent.setText(data.message)

                    if (data.coach_info.icon_url.isNullOrEmpty()) {
                        Picasso.get().load(if (data.coach_info.sex == 1)
                            R.drawable.ic_male_stu_default
                        else
                            R.drawable.ic_female_stu_default)
                            .into(ivCocahHeader)
                    } else {
                        Picasso.get()
                            .load(data.coach_info.icon_url)
                            .placeholder(if (data.coach_info.sex == 1) R.drawable.ic_male_stu_default else R.drawable.ic_female_stu_default)
                            .into(ivCocahHeader)
                    }



                    if (data.student_info.sex == 1) {
                        tvUserName.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this@RecordReportDetailActivity, R.drawable.ic_male), null)
                    } else {
                        tvUserName.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this@RecordReportDetailActivity, R.drawable.ic_female), null)
                    }

                    tvDay.text = data.diff_date.diff.toString() + " 天"
                    etContent.setText(data.message)
                    // Disabled so the message is shown read-only.
                    etContent.isEnabled = false
                    // The table needs at least two physical entries, and only entries 0 and 1 are
                    // used, as start and end. Rows are appended without clearing the list first,
                    // so loading twice repeats them.
                    if (data.physical.size > 1) {
                        val start = data.physical[0]
                        val end = data.physical[1]
                        weiduInfoList.add(WeiDuDataInfo(true, "体重", ("${start.weight}kg"), "${end.weight}kg"))
                        weiduInfoList.add(WeiDuDataInfo(true, "体脂", ("${start.body_fat}%"), "${end.body_fat}%"))
                        weiduInfoList.add(WeiDuDataInfo(true, "内脏脂肪指数", ("${start.visceral_fat}"), "${end.visceral_fat}"))
                        weiduInfoList.add(WeiDuDataInfo(true, "肌肉量", ("${start.muscle_mass}kg"), "${end.muscle_mass}kg"))
                        weiduInfoList.add(WeiDuDataInfo(true, "臀围", ("${start.hips}cm"), "${end.hips}cm"))
                        weiduInfoList.add(WeiDuDataInfo(true, "腿围", ("${start.leg}cm"), "${end.leg}cm"))
                        weiduInfoList.add(WeiDuDataInfo(true, "臂围", ("${start.arm}cm"), "${end.arm}cm"))
                        weiduInfoList.add(WeiDuDataInfo(true, "腰围", ("${start.waistline}cm"), "${end.waistline}cm"))
                        weiduInfoList.add(WeiDuDataInfo(true, "BMI", ("${start.bmi}"), "${end.bmi}"))
                        adapter.notifyDataSetChanged()
                    }

                    // A null body leaves the body chart and its legend visible, just without data.
                    data.body?.let { body ->
                        val weightLineDatas = arrayListOf<LineData>()
                        val fatLineDatas = arrayListOf<LineData>()
                        val visceralFatLineDatas = arrayListOf<LineData>()
                        val muscleMassLineDatas = arrayListOf<LineData>()

                        // For every series, x is the sample's position in its list and y is its
                        // val. The third value is a ceiling of the series maximum plus a margin,
                        // capped. For example, max_weight 60 gives 75f, while max_weight 140 gives
                        // 155, which is over 150, so the ceiling is 150f.
                        body.weight?.forEachIndexed { index, weight ->
                            weightLineDatas.add(
                                LineData(
                                    weightColor,
                                    MyPoint(index, weight.`val`.toFloat()),
                                    if (body.max_weight + 15 > 150) 150f else (body.max_weight + 15).toFloat()
                                )
                            )
                        }
                        // Body fat ceiling: maximum plus 5, capped at 100. For example, 30 gives
                        // 35f and 97 gives 100f.
                        body.body_fat?.forEachIndexed { index, weight ->
                            fatLineDatas.add(
                                LineData(
                                    fatColor,
                                    MyPoint(index, weight.`val`),
                                    if (body.max_body_fat + 5 > 100) 100f else (body.max_body_fat + 5).toFloat()
                                )
                            )
                        }
                        // Visceral fat ceiling: maximum plus 3, capped at 20. For example, 18
                        // gives 21, which becomes 20f.
                        body.visceral_fat?.forEachIndexed { index, weight ->
                            visceralFatLineDatas.add(
                                LineData(
                                    visceralColor,
                                    MyPoint(index, weight.`val`),
                                    if (body.max_visceral_fat + 3 > 20) 20f else (body.max_visceral_fat + 3).toFloat()
                                )
                            )
                        }
                        body.muscle_mass?.forEachIndexed { index, weight ->
                            muscleMassLineDatas.add(
                                LineData(
                                    muscleColor,
                                    MyPoint(index, weight.`val`),
                                    if (body.max_muscle_mass + 4 > 100) 100f else (body.max_muscle_mass + 4).toFloat()
                                )
                            )
                        }

                        // Keys 1 to 4 match legend indices 0 to 3 plus one, the mapping addTipItem
                        // relies on.
                        bodyDatas.put(1, weightLineDatas)
                        bodyDatas.put(2, fatLineDatas)
                        bodyDatas.put(3, visceralFatLineDatas)
                        bodyDatas.put(4, muscleMassLineDatas)
                        lvBodyData.setDatas(bodyDatas)
                    }

                    data.material?.let { material ->
                        val hipLineDatas = arrayListOf<LineData>()
                        val legLineDatas = arrayListOf<LineData>()
                        val armLineDatas = arrayListOf<LineData>()
                        val waistlineDatas = arrayListOf<LineData>()

                        // Hips ceiling: maximum plus 8, capped at 135. For example, 130 gives 138,
                        // which becomes 135f, and 90 gives 98f.
                        material.hips?.forEachIndexed { index, weight ->
                            hipLineDatas.add(
                                LineData(
                                    hipColor,
                                    MyPoint(index, weight.`val`),
                                    if (material.max_hips + 8 > 135) 135f else (material.max_hips + 8).toFloat()
                                )
                            )
                        }
                        // Leg ceiling: maximum plus 10, capped at 80. Arm ceiling below: maximum
                        // plus 2, capped at 45.
                        material.leg?.forEachIndexed { index, weight ->
                            legLineDatas.add(
                                LineData(
                                    legColor,
                                    MyPoint(index, weight.`val`),
                                    if (material.max_leg + 10 > 80) 80f else (material.max_leg + 10).toFloat()
                                )
                            )
                        }
                        material.arm?.forEachIndexed { index, weight ->
                            armLineDatas.add(
                                LineData(
                                    armColor,
                                    MyPoint(index, weight.`val`),
                                    if (material.max_arm + 2 > 45) 45f else (material.max_arm + 2).toFloat()
                                )
                            )
                        }
                        material.waistline?.forEachIndexed { index, weight ->
                            waistlineDatas.add(
                                LineData(
                                    waistColor,
                                    MyPoint(index, weight.`val`),
                                    if (material.max_waistline + 7 > 135) 100f else (material.max_waistline + 7).toFloat()
                                )
                            )
                        }

                        weiduDatas.put(1, hipLineDatas)
                        weiduDatas.put(2, legLineDatas)
                        weiduDatas.put(3, armLineDatas)
                        weiduDatas.put(4, waistlineDatas)
                        lvBodyWeidu.setDatas(weiduDatas)

                        // When all four series are empty, or material is null, the whole weidu
                        // section is hidden: chart, date labels, legend and tv3.
                        if (hipLineDatas.isEmpty() && legLineDatas.isEmpty() && armLineDatas.isEmpty() && waistlineDatas.isEmpty()) {
                            lvBodyWeidu.visibility = GONE
                            tvBodyWeiduEndDate.visibility = GONE
                            tvBodyWeiduStartDate.visibility = GONE
                            llBodyWeiduTip.visibility = GONE
                            tv3.visibility = GONE
                        }
                    } ?: kotlin.run {
                        lvBodyWeidu.visibility = GONE
                        tvBodyWeiduEndDate.visibility = GONE
                        tvBodyWeiduStartDate.visibility = GONE
                        llBodyWeiduTip.visibility = GONE
                        tv3.visibility = GONE
                    }
                    // Without a message, the coach block (icon, avatar, name and text) is hidden.
                    if(data.message.isNullOrEmpty()){
                        iv12.visibility = GONE
                        ivCocahHeader.visibility = GONE
                        tvCocahName.visibility = GONE
                        etContent.visibility = GONE
                    }
                } else {
                    // Any non-Success result only shows a toast, and the views keep their layout
                    // defaults.
                    Toast.makeText(this@RecordReportDetailActivity, "数据获取失败", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * Declared below initData but initialised with the other properties when the object is built.
     * The null third argument is passed through as is.
     */
    val adapter = ReportAdapter(arrayOf(R.layout.item_vs_report), weiduInfoList, null)

    /**
     * Matches the ivBack handler: when opened with "CREATE", PhotoActivity is started before the
     * default back handling closes this screen.
     */
    override fun onBackPressed() {
        if (from == "CREATE") {
            startActivity(Intent(this@RecordReportDetailActivity, PhotoActivity::class.java))
            super.onBackPressed()
        } else {
            super.onBackPressed()
        }
    }
}
