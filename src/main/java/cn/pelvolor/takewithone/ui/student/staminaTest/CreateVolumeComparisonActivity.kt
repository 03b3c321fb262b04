/*
 * Lets a coach build a before-and-after body-measurement comparison for one student and submit it.
 * initData reads the student and test data from the Intent, fills a table of past, now and change
 * rows and a four-series line chart, and wires the buttons; an overlay panel lets extra
 * measurements be appended to the table and to selectedKeys. onResume takes a photo handed back
 * through APP.appInstance.shareBitmap and puts it in the start or end slot. Tapping next runs a
 * chain of optional photo uploads, a QR-code request and the comparison submission, and on success
 * the main-thread handler opens ComparisonDetailsActivity.
 */
package cn.pelvolor.takewithone.ui.student.staminaTest

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.icu.text.SimpleDateFormat
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import cn.pelvolor.takewithone.APP
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.base.BaseActivity
import cn.pelvolor.takewithone.data.BMI
import cn.pelvolor.takewithone.data.Details
import cn.pelvolor.takewithone.data.PhysicalTestDataTO
import cn.pelvolor.takewithone.data.StudentBean
import cn.pelvolor.takewithone.data.sceneCode
import cn.pelvolor.takewithone.widget.MaxRecyclerView
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartModel
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartType
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartView
import com.github.aachartmodel.aainfographics.aachartcreator.AASeriesElement
import com.google.gson.Gson
import com.squareup.picasso.Picasso
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import unnamed.MarketingApi
import org.json.JSONObject
import unnamed.Analytics
import unnamed.CircleTransform
import unnamed.CorrelationHelper
import unnamed.CorrelationItem
import unnamed.CurveAdapterHelper
import unnamed.CurveItem
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.util.ArrayList
import java.util.Calendar

/**
 * 对比操作
 *
 */

class CreateVolumeComparisonActivity : BaseActivity() {
    /**
     * Set from the "totalDayText" extra, shown in the days view and later parsed as an integer for
     * the totalDay field.
     */
    private var totalDayText: String? = null
    /**
     * Source of every table row and chart series; it is read with !! throughout, so initData must
     * receive it.
     */
    private var physicalTestData: PhysicalTestDataTO? = null
    private var student: StudentBean? = null
    /**
     * startSet and endSet turn true in onResume when a photo arrives for that slot; only when both
     * are true are the photos uploaded and start_url and end_url sent.
     */
    private var startSet = false
    private var endSet = false
    private val correlationHelper: CorrelationHelper = CorrelationHelper(this)
    private val curveAdapterHelper: CurveAdapterHelper = CurveAdapterHelper(this)
    /**
     * Row 0 is always the header row, followed by the four base measurements and then any rows
     * appended from the overlay.
     */
    private val correlationItems: MutableList<CorrelationItem> = mutableListOf()
    /**
     * Header plus six optional measurements; indexes 1 to 6 map to the key names that the confirm
     * handler puts into selectedKeys.
     */
    private val curveItems: MutableList<CurveItem> = mutableListOf()
    /**
     * Sent as the append_type JSON array, holding one entry for each extra measurement chosen in
     * the overlay.
     */
    private val selectedKeys = ArrayList<String>()
    @Volatile
    private var startUrl = ""
    @Volatile
    private var endUrl = ""
    /**
     * Filled by uploadImage and joined, then cleared, by runNext.
     */
    private val uploadThreads = mutableListOf<Thread>()
    override fun getLayoutId(): Int {
        return R.layout.activity_createvolumecomparison
    }

    /**
     * The casts throw if the "VALUE" or "getPhysicalTestDatas" extras are missing or of another
     * type, so callers must supply both.
     */
    override fun initData(savedInstanceState: Bundle?) {
        student = intent.getSerializableExtra("VALUE") as StudentBean
        physicalTestData = intent.getSerializableExtra("getPhysicalTestDatas") as PhysicalTestDataTO
        totalDayText = intent.getStringExtra("totalDayText").toString()

        // The edit buttons over the photo slots stay hidden until onResume places a photo in that
        // slot.
        findViewById<ImageView>(R.id.imgBtn1).visibility = View.GONE
        findViewById<ImageView>(R.id.imgBtn2).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.addCon).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.popBack).visibility = View.GONE
        // btn1 closes the leave-confirmation overlay and keeps the screen open, while btn2
        // confirms leaving.
        findViewById<TextView>(R.id.btn1).setOnClickListener {
            findViewById<ConstraintLayout>(R.id.popBack).visibility = View.GONE
            findViewById<TextView>(R.id.wait).visibility = View.GONE
        }
        findViewById<TextView>(R.id.btn2).setOnClickListener { finish() }
        // The chart is display only; touch is also disabled in the chart model.
        findViewById<AAChartView>(R.id.aa_chart_view).isEnabled = false
        findViewById<AAChartView>(R.id.aa_chart_view).isClickable = false
        findViewById<Button>(R.id.nextBtn).setOnClickListener {
            // The flag blocks a second submission while one is in flight; it is set back to
            // true in onResume or after a failed request, so one tap sends one chain of requests.
            if (ready){
                runNext()
                ready = false
            }
        }
        // The back icon opens the same confirmation overlay as the system back key in
        // onBackPressed.
        findViewById<ImageView>(R.id.back).setOnClickListener {
            findViewById<ConstraintLayout>(R.id.popBack).visibility = View.VISIBLE
            findViewById<TextView>(R.id.wait).visibility = View.VISIBLE
        }

        // If building the Picasso request for the student icon throws, the bundled user drawable
        // is loaded into the same view instead.
        try {
            Picasso.get().load(student!!.icon_url)
                .placeholder(R.drawable.icon_user).error(R.drawable.icon_user)
                .transform(CircleTransform()).into(findViewById<ImageView>(R.id.user_icon))
        } catch (_: Exception){
            Picasso.get().load(R.drawable.icon_user)
                .placeholder(R.drawable.icon_user).error(R.drawable.icon_user)
                .transform(CircleTransform()).into(findViewById<ImageView>(R.id.user_icon))
        }


        findViewById<TextView>(R.id.userName).text = physicalTestData!!.user.name
        findViewById<TextView>(R.id.days).text = totalDayText
        findViewById<TextView>(R.id.text7).text = intent.getStringExtra("startTime")
        findViewById<TextView>(R.id.text8).text = intent.getStringExtra("endTime")
        findViewById<TextView>(R.id.aaStart).text = intent.getStringExtra("startTime")
        findViewById<TextView>(R.id.aaEnd).text = intent.getStringExtra("endTime")
        // The counter shows the current length, so 12 typed characters give "12/100", and the
        // field is drawn at half opacity while empty.
        findViewById<EditText>(R.id.coachContext)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

                override fun afterTextChanged(s: Editable?) {
                    findViewById<TextView>(R.id.contextSize).text = "${s!!.length}/100"
                    if (s.isNotEmpty()) {
                        findViewById<EditText>(R.id.coachContext).alpha = 1f
                    } else {
                        findViewById<EditText>(R.id.coachContext).alpha = 0.5f
                    }
                }
            })
        // Stores "s" or "e" under "startOend" so onResume knows which slot the returned bitmap
        // belongs to, and passes that slot's date to SportsAlbumActivity as "startTime".
        fun openAlbum(type: String, time: String) {
            val bean = student
            if (bean != null) {
                val b = Bundle()
                b.putSerializable("VALUE", bean)
                b.putString("startTime", time)
                Analytics.put("startOend", type)
                startActivity(Intent(this, SportsAlbumActivity::class.java).apply {
                    putExtras(b)
                })
            }
        }

        findViewById<ImageView>(R.id.img1).setOnClickListener { openAlbum("s", findViewById<TextView>(R.id.text7).text.toString()) }
        findViewById<ImageView>(R.id.img2).setOnClickListener { openAlbum("e", findViewById<TextView>(R.id.text8).text.toString()) }
        findViewById<ImageView>(R.id.imgBtn1).setOnClickListener { openAlbum("s", findViewById<TextView>(R.id.text7).text.toString()) }
        findViewById<ImageView>(R.id.imgBtn2).setOnClickListener { openAlbum("e", findViewById<TextView>(R.id.text8).text.toString()) }
        // The header row carries the column labels in the value positions and leaves the name and
        // unit positions blank.
        correlationItems.add(CorrelationItem("", "过去", "", "现在", "", "变化", ""))
        // A null measurement yields a row whose values and units are null.
        correlationItems.add(buildCorrelationItem("体重",physicalTestData!!.correlationData.weight))
        correlationItems.add(buildCorrelationItem("体脂",physicalTestData!!.correlationData.body_fat))
        correlationItems.add(buildCorrelationItem("腰围",physicalTestData!!.correlationData.waistline))
        correlationItems.add(buildCorrelationItem("BMI",physicalTestData!!.correlationData.BMI))

        correlationHelper.setData(correlationItems)
        findViewById<MaxRecyclerView>(R.id.modular2)
            .layoutManager = (GridLayoutManager(this, 1))
        findViewById<MaxRecyclerView>(R.id.modular2).adapter = correlationHelper
        correlationHelper.notifyData()
        findViewById<MaxRecyclerView>(R.id.addRecy)
            .layoutManager = (GridLayoutManager(this, 1))
        findViewById<MaxRecyclerView>(R.id.addRecy).adapter = curveAdapterHelper
        // The list is rebuilt on each open, so every row starts unselected again and earlier
        // choices are not kept.
        findViewById<TextView>(R.id.addBtn).setOnClickListener {
            curveItems.clear()
            curveItems.add(CurveItem("", "过去", "", "现在", "", "变化", "", false))
            curveItems.add(buildCurveItem("内脏指数",physicalTestData!!.correlationData.visceral_index))
            curveItems.add(buildCurveItem("肌肉含量",physicalTestData!!.correlationData.muscle_content))
            curveItems.add(buildCurveItem("胸围",physicalTestData!!.correlationData.bust))
            curveItems.add(buildCurveItem("臀围",physicalTestData!!.correlationData.hipline))
            curveItems.add(buildCurveItem("大腿围",physicalTestData!!.correlationData.thigh))
            curveItems.add(buildCurveItem("小腿围",physicalTestData!!.correlationData.calf_girth))
            "init: $curveItems".log()
            curveAdapterHelper.setData(curveItems)
            curveAdapterHelper.notifyData()
            findViewById<ConstraintLayout>(R.id.addCon).visibility = View.VISIBLE
        }
        findViewById<TextView>(R.id.cancel)
            .setOnClickListener { findViewById<ConstraintLayout>(R.id.addCon).visibility = View.GONE }
        // The table is rebuilt from the base rows before selected rows are appended, so pressing
        // confirm again replaces earlier additions instead of duplicating them.
        findViewById<TextView>(R.id.confirm).setOnClickListener {
            findViewById<ConstraintLayout>(R.id.addCon).visibility = View.GONE
            correlationItems.clear()
            correlationItems.add(CorrelationItem("", "过去", "", "现在", "", "变化", ""))
            correlationItems.add(buildCorrelationItem("体重",physicalTestData!!.correlationData.weight))
            correlationItems.add(buildCorrelationItem("体脂",physicalTestData!!.correlationData.body_fat))
            correlationItems.add(buildCorrelationItem("腰围",physicalTestData!!.correlationData.waistline))
            correlationItems.add(buildCorrelationItem("BMI",physicalTestData!!.correlationData.BMI))

            selectedKeys.clear()
            // Index 0 is the header and maps to no key. For example, selecting rows 2 and 5
            // appends the 肌肉含量 and 大腿围 rows and adds the keys muscle_content and thigh.
            for (i in 0..6) {
                if (curveAdapterHelper.getData()[i].isSelected) {
                    correlationItems.add(toCorrelationItem(curveAdapterHelper.getData()[i]))
                    if (i == 1) selectedKeys.add("visceral_index")
                    if (i == 2) selectedKeys.add("muscle_content")
                    if (i == 3) selectedKeys.add("bust")
                    if (i == 4) selectedKeys.add("hipline")
                    if (i == 5) selectedKeys.add("thigh")
                    if (i == 6) selectedKeys.add("calf_girth")
                }
            }
            correlationHelper.setData(correlationItems)
            correlationHelper.notifyData()
        }

        buildChart()
    }

    /**
     * Guard against double submission, cleared by the next-button tap and set again by
     * showSubmitFailed and onResume.
     */
    private var ready = true
    /**
     * Callable from any thread because the work is posted to the UI thread; it hides both progress
     * texts, shows a toast and allows another tap.
     */
    private fun showSubmitFailed() {
        runOnUiThread {
            findViewById<TextView>(R.id.wait).visibility = View.GONE
            findViewById<TextView>(R.id.successful).visibility = View.GONE
            Toast.makeText(this, "提交失败，请重试", Toast.LENGTH_SHORT).show()
            ready = true
        }
    }
    /**
     * Shows the progress texts, starts both photo uploads only when both slots are filled, waits
     * for them, and then begins the QR-code request. With no photos, the join loop has nothing to
     * wait for.
     */
    private fun runNext(){
        launch {
            findViewById<TextView>(R.id.wait).visibility = View.VISIBLE
            findViewById<TextView>(R.id.successful).visibility = View.VISIBLE
            if (startSet && endSet){
                uploadImage(findViewById<ImageView>(R.id.startImg), "s")
                uploadImage(findViewById<ImageView>(R.id.endImg), "e")
            }
            // The uploads return at once and set startUrl/endUrl later on the UI thread, so this
            // waits for the upload threads to end before requestQrCode reads them through
            // submitCorrelationData.
            withContext(Dispatchers.IO) { uploadThreads.forEach { it.join() } }
            uploadThreads.clear()
            "next: $startUrl  $endUrl".log()
            requestQrCode()
        }
    }

    /**
     * Uploads a snapshot of the ImageView as drawn, not the original bitmap, so the file has the
     * view's on-screen size.
     */
    private fun uploadImage(img: ImageView, tag: String) {
        val bitmap = captureView(img)
        // 将 Bitmap 保存为 JPEG 格式的文件
        val filename = randomString(6) + ".jpg"
        // The JPEG is written at quality 100 to a file with a random six-character name in the app
        // cache directory.
        val file = File(cacheDir, filename)
        val out = BufferedOutputStream(FileOutputStream(file))
        bitmap!!.compress(Bitmap.CompressFormat.JPEG, 100, out)
        out.flush()
        out.close()
        val calendar = Calendar.getInstance()
        // Calendar months start at 0, hence the +1. Parsing the built date string back gives
        // created_at as the epoch milliseconds of local midnight today.
        val createdAt = parseDateMillis("${calendar[Calendar.YEAR]}-${calendar[Calendar.MONTH] + 1}-${calendar[Calendar.DATE]}")
        var responseBody = ""
        val httpClient = OkHttpClient()
        val create = file.asRequestBody("image/jpg".toMediaTypeOrNull())
        val requestBodyBuilder = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("venue_id",  APP.appInstance.venue?.id.toString() )
            .addFormDataPart("user_id", student!!.id.toString())
            .addFormDataPart("file", file.name, create)
            .addFormDataPart("filetype", "10")
            .addFormDataPart("created_at", createdAt.toString())
        val requestBody = requestBodyBuilder.build()
        val cookie = Analytics.sharedPreferences   //拿本地保存的cookie
            .getString("cookie", "") as String
        val request = Request.Builder().addHeader("Cookie", cookie)
            .url(MarketingApi.baseUrl() + "ptpro/index/upFiles").post(requestBody).build()
        // The network call runs on a plain thread because execute() blocks.
        val t = Thread {
            try {
                val call = httpClient.newCall(request)
                val response = call.execute()
                responseBody = response.body!!.string()
                response.body!!.close()

                // The URL is cut from the raw response text, taking what follows the first url":"
                // up to the next "}. For example, {"data":{"url":"a\/b.jpg"}} gives a\/b.jpg,
                // which the next step turns into a/b.jpg.
                val s = responseBody.substring(responseBody.indexOf("url\":\"") + 6)
                val v = s.substring(0, s.indexOf("\"}"))
                // 移除所有反斜杠
                val clear = v.replace("\\", "")
                // The tag passed by runNext chooses which field receives the URL.
                runOnUiThread {
                    if (tag == "s"){
                        startUrl = clear
                    }else{
                        endUrl = clear
                    }
                }
            } catch (e: java.lang.Exception) {
                "test Exception: $e".log()
            }
        }
        // The thread is registered before it starts so that runNext's join loop waits for it.
        uploadThreads.add(t)
        t.start()
    }
    /**
     * Draws the view into a new ARGB_8888 bitmap of its current size. Bitmap.createBitmap rejects
     * a width or height of zero, so the view must already be laid out.
     */
    private fun captureView(view: View): Bitmap? {
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        view.draw(canvas)
        return bitmap
    }
    /**
     * Each character is drawn independently from the allowed set using Kotlin's default Random.
     */
    private fun randomString(length: Int): String {
        val allowedChars =
            "ABCDEFGHIJKLMNOPQRSTUVWXTZabcdefghiklmnopqrstuvwxyz0123456789"

        return (1..length)
            .map { allowedChars.random() }
            .joinToString("")
    }

    /**
     * Uses the ICU SimpleDateFormat with the default time zone; parse throws ParseException on
     * text that does not match yyyy-MM-dd.
     */
    fun parseDateMillis(dateStr: String): Long {
        return SimpleDateFormat("yyyy-MM-dd").parse(dateStr).time
    }

    /**
     * Posts venue, user and the "measure_compare" scene. When rst is 0, the returned data, or an
     * empty string if it is null, is passed to submitCorrelationData on the same background
     * thread; any other result shows the failure toast.
     */
    fun requestQrCode() : String{
        var responseBody = ""
        var qrcodeUrl = ""
        val httpClient = OkHttpClient()
        val requestBodyBuilder = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("venue_id", APP.appInstance.venue?.id.toString())
            .addFormDataPart("user_id", student!!.id.toString())
            .addFormDataPart("scene", "measure_compare")
        val requestBody = requestBodyBuilder.build()
        val cookie = Analytics.sharedPreferences //拿本地保存的cookie
            .getString("cookie", "") as String
        val request = Request.Builder()
            .addHeader("Cookie", cookie)
            .url(MarketingApi.baseUrl() + "ptpro/photolibrary/createMiniProgramQrcode")
            .post(requestBody).build()
        val t = Thread {
            try {
                val call = httpClient.newCall(request)
                val response = call.execute()
                responseBody = response.body!!.string()
                response.body!!.close()
                // sceneCode supplies the rst status and the data value read below.
                val next = Gson().fromJson(responseBody, sceneCode::class.java)
                if (next.rst == 0) {
                    qrcodeUrl = next.data ?: ""
                    // Because this call sits inside the try block, any exception thrown while
                    // submitCorrelationData builds its request also ends in showSubmitFailed.
                    submitCorrelationData(qrcodeUrl)
                } else {
                    showSubmitFailed()
                }
            } catch (e: java.lang.Exception) {
                "test Exception: $e".log()
                showSubmitFailed()
            }
        }
        t.start()
        return qrcodeUrl
    }

    /**
     * JSONObject builds the fixed fields; the rest is added by string editing: the closing brace
     * is dropped, start_url and end_url are appended when both photos are set, then append_type
     * and a new closing brace.
     */
    fun submitCorrelationData(qrcode_url: String) : String{
        // curve_switch is 1 when the checkbox is ticked and 2 otherwise.
        val curveSwitch = if(findViewById<CheckBox>(R.id.zxSwitch).isChecked){
            1
        } else{
            2
        }
        val jsonParam = JSONObject()
        jsonParam.put("venue_id", APP.appInstance.venue?.id)
        jsonParam.put("user_id", student!!.id)
        jsonParam.put("start_time", findViewById<TextView>(R.id.text7).text.toString())
        jsonParam.put("end_time", findViewById<TextView>(R.id.text8).text.toString())
        // toInt throws NumberFormatException if the days text is not an integer; the caller's
        // catch turns that into the failure toast.
        jsonParam.put("totalDay", totalDayText!!.toInt())
        jsonParam.put("past_physical_id", physicalTestData!!.past_physical_id)
        jsonParam.put("now_physical_id", physicalTestData!!.now_physical_id)
        jsonParam.put("curve_switch", curveSwitch)
        jsonParam.put("coach_remarks", findViewById<EditText>(R.id.coachContext).text.toString())
        jsonParam.put("qrcode_url", qrcode_url)
        var param = jsonParam.toString()
        var array = ""
        // For the keys bust and thigh the loop builds ,"bust","thigh", and dropping the leading
        // comma and adding brackets gives ["bust","thigh"]. An empty list yields [].
        for (item in selectedKeys) {
            array += ",\"$item\""
        }
        array = "[" + array.drop(1)
        array = "$array]"
        // Removes JSONObject's closing brace so that the extra keys can be appended inside the
        // same object.
        param = param.dropLast(1)
        if (startSet && endSet){
            param += ",\"start_url\":\"$startUrl\""
            param += ",\"end_url\":\"$endUrl\""
        }
        param += ",\"append_type\":$array}"
        "addPhysicalTestCorrelationData: $array data：$param".log()
        var responseBody = ""
        val httpClient = OkHttpClient()
        val body = param
            .toRequestBody("application/json;charset=UTF-8".toMediaTypeOrNull())
        val cookie = Analytics.sharedPreferences
            .getString("cookie", "") as String
        val request = Request.Builder()
            .addHeader("Cookie", cookie)
            .url(MarketingApi.baseUrl() + "ptpro/PhysicalTestData/addPhysicalTestCorrelationData")
            .post(body).build()
        val t = Thread {
            try {
                val call = httpClient.newCall(request)
                val response = call.execute()
                responseBody = response.body!!.string()
                response.body!!.close()
                // Details supplies the rst status and the id of the created record.
                val details = Gson().fromJson(responseBody, Details::class.java)
                if (details.rst == 0) {
                    val msg = Message()

                    // The new record id travels in arg1, and what=0 marks success. Only rst == 0
                    // posts a message; on failure the overlay is hidden and the user can retry.
                    msg.arg1 = details.id
                    msg.what = 0
                    handler.sendMessage(msg)
                } else {
                    showSubmitFailed()
                }
            } catch (e: java.lang.Exception) {
                "test Exception: $e".log()
                showSubmitFailed()
            }
        }
        t.start()
        return ""
    }

    /**
     * Bound to the main looper so that hiding views and starting the next activity run on the UI
     * thread even though the message is sent from a request thread. Only what 0 is handled.
     */
    val handler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                0 -> {
                    findViewById<TextView>(R.id.wait).visibility = View.GONE
                    findViewById<TextView>(R.id.successful).visibility = View.GONE
                    val b = Bundle()
                    // The new record id reaches ComparisonDetailsActivity as "AirComId", with
                    // "isWXEntry" set to false beforehand.
                    b.putInt("AirComId", msg.arg1)
                    Analytics.put("isWXEntry", false)
                    startActivity(
                        Intent(
                            this@CreateVolumeComparisonActivity,
                            ComparisonDetailsActivity::class.java
                        ).apply {
                            putExtras(b)
                        })
                }
            }
        }
    }

    /**
     * The one unit of the measurement is used for the past, now and change columns; a null
     * measurement gives null fields, and each row starts unselected.
     */
    private fun buildCurveItem(name: String, data: BMI?) = CurveItem(name, data?.past, data?.unit, data?.now, data?.unit, data?.change, data?.unit, false)

    private fun buildCorrelationItem(name: String, data: BMI?) = CorrelationItem(name, data?.past, data?.unit, data?.now, data?.unit, data?.change, data?.unit)

    /**
     * Copies the visible fields of a chosen overlay row into a table row, leaving out the
     * selection flag.
     */
    private fun toCorrelationItem(data: CurveItem) = CorrelationItem(data.name, data.past, data.pastUnit, data.now, data.nowUnit, data.change, data.changeUnit)

    /**
     * Converts each of the four curve lists to a Float array typed as Any for the chart series.
     * The chart hides axes, labels, grid lines, tooltips and markers, and the four theme colours
     * apply to the series in their listed order.
     */
    private fun buildChart(){
        val weight = mutableListOf<Any>().apply {
            for (item in physicalTestData!!.curveData.weight) {
                add(item.toFloat())
            }
        }.toTypedArray()
        val body_fat = mutableListOf<Any>().apply {
            for (item in physicalTestData!!.curveData.body_fat) {
                add(item.toFloat())
            }
        }.toTypedArray()
        val waistline = mutableListOf<Any>().apply {
            for (item in physicalTestData!!.curveData.waistline) {
                add(item.toFloat())
            }
        }.toTypedArray()
        val bmi =mutableListOf<Any>().apply {
            for (item in physicalTestData!!.curveData.BMI) {
                add(item.toFloat())
            }
        }.toTypedArray()
        val aaChartModel: AAChartModel = AAChartModel()
            .chartType(AAChartType.Line)
            .backgroundColor("#242328")
            .dataLabelsEnabled(false)
            .legendEnabled(false)
            .touchEventEnabled(false)
            .xAxisVisible(false)
            .yAxisVisible(false)
            .yAxisLabelsEnabled(false)
            .xAxisLabelsEnabled(false)
            .tooltipEnabled(false)
            .yAxisGridLineWidth(0f)
            .xAxisGridLineWidth(0f)
            .markerRadius(0f)
            .colorsTheme(arrayOf("#FE4C23", "#36CBD4", "#0E9CFF", "#FFD134"))
            .series(arrayOf(
                AASeriesElement()
                    .name("体重")
                    .data(weight),
                AASeriesElement()
                    .name("体脂")
                    .data(body_fat),
                AASeriesElement()
                    .name("腰围")
                    .data(waistline),
                AASeriesElement()
                    .name("BMI")
                    .data(bmi)
            ))
        findViewById<AAChartView>(R.id.aa_chart_view).aa_drawChartWithChartModel(aaChartModel)
    }

    /**
     * super is not called, so back shows the leave-confirmation overlay instead of closing the
     * screen; only btn2 finishes the activity.
     */
    override fun onBackPressed() {
        findViewById<ConstraintLayout>(R.id.popBack).visibility = View.VISIBLE
        findViewById<TextView>(R.id.wait).visibility = View.VISIBLE
    }

    /**
     * A shared bitmap is used once and then set to null, so later resumes do not place it again.
     * The "startOend" value set by openAlbum selects the slot; any other value leaves both slots
     * as they are but still drops the bitmap. ready is reset on every resume.
     */
    override fun onResume() {
        super.onResume()
        if (APP.appInstance.shareBitmap != null) {
            var start = Analytics.sharedPreferences
                .getString("startOend", "") as String
            if (  start == "s") {
                findViewById<ImageView>(R.id.img1).visibility = View.GONE
                findViewById<TextView>(R.id.text5).visibility = View.GONE
                findViewById<ImageView>(R.id.imgBtn1).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.startImg).setImageBitmap(APP.appInstance.shareBitmap)
                startSet = true
            } else {
                start = Analytics.sharedPreferences
                    .getString("startOend", "") as String
                if (  start == "e") {
                    findViewById<ImageView>(R.id.img2).visibility = View.GONE
                    findViewById<TextView>(R.id.text6).visibility = View.GONE
                    findViewById<ImageView>(R.id.imgBtn2).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.endImg).setImageBitmap(APP.appInstance.shareBitmap)
                    endSet = true
                }
            }
            APP.appInstance.shareBitmap = null
        }
        ready = true
    }

    /**
     * Debug logging under a fixed tag for the messages in this class.
     */
    private fun String.log() {
        Log.d("CreateVolumeComparison", this)
    }
}
