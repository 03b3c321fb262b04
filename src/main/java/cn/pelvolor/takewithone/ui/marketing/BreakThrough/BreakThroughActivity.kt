/*
 * Lets a user pick a student, pick one of that student's badges from a grid, enter a break count
 * and save it, then opens ThroughJILUActivity for that student and badge. When started with an
 * mStudentID extra it goes straight to the badge grid. Otherwise a full-screen student dialog
 * loads the first page of students from VenueRepository, falls back to the Room student table when
 * that fails, and then appends the second page. Choosing a badge stores its picture, name and id
 * in fields that the save button reads later, so a badge must be clicked before saving. A separate
 * path uploads a picked image as the user's icon on a background thread and updates the stored
 * user info.
 */
package cn.pelvolor.takewithone.ui.marketing.BreakThrough

import android.app.Dialog
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.pelvolor.takewithone.APP
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.base.BaseActivity
import cn.pelvolor.takewithone.data.BadgeListsData
import cn.pelvolor.takewithone.data.StudentBean
import cn.pelvolor.takewithone.data.TakeWithOneResponse
import cn.pelvolor.takewithone.data.ThisBadgeListsData
import cn.pelvolor.takewithone.db.RoomTakeWithOneDatabase
import com.squareup.picasso.Picasso
import kotlinx.android.synthetic.main.activity_marketing_break_through.*
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.Response
import unnamed.Analytics
import unnamed.Result.Success
import unnamed.BadgeAdapter
import unnamed.CircleTransformation
import unnamed.JsonHelper
import unnamed.MarketingApi
import unnamed.MarketingRepository
import unnamed.RecyclerHelper
import unnamed.RepositoryLocator
import unnamed.ScreenUtil
import unnamed.StudentAdapter
import unnamed.VenueRepository
import java.io.File

class BreakThroughActivity : BaseActivity() {
    /**
     * showGotPic, showGotName and badgeId stay empty until a badge in the grid is clicked. The
     * save button refuses to run while badgeId is empty and forwards all three to the next screen.
     */
    private var showGotPic = ""//原来圖标
    private var showGotName = ""
    private var badgeId = ""
    private var imagePath = ""
    /**
     * Request codes that onActivityResult matches to tell a camera result from a gallery result.
     */
    private val requestCodeGallery = 101
    private val requestCodeCamera = 102
    /**
     * Students fetched for the selection dialog; the dialog list is rebuilt from here. When this
     * list is non-empty, the dialog skips the first-page fetch.
     */
    private val studentList = mutableListOf<StudentBean>()

    /**
     * Backing list of badgeAdapter; showBadgeGrid clears and refills it in place rather than
     * replacing it.
     */
    private val badgeList = arrayListOf<ThisBadgeListsData>()
    private val badgeAdapter =
        BadgeAdapter(arrayOf(R.layout.item_notice_grid_render), badgeList)
    /**
     * Student chosen in the dialog; every fill of the dialog list leaves this student out.
     */
    private var selectedStudent: StudentBean? = null
    private var studentId = 0 //学员id
    private var breakCount: Int = 0 //突破的数量
    /**
     * Page number for the trailing student fetch. The dialog resets it to 1 and advances it to 2
     * before that fetch, and steps it back if the fetch fails.
     */
    var pageNum = 1//页数
    var pageSize = 20

    override fun getLayoutId(): Int {
        return R.layout.activity_marketing_break_through
    }

    fun uploadAvatar(file: File): String {
        var body = ""
        val client = OkHttpClient()
        val ff: RequestBody = file.asRequestBody(
            "multipart/form-data".toMediaTypeOrNull()
        )
        val builder = MultipartBody.Builder()
        builder.setType(MultipartBody.FORM)
        val user = APP.instance.user
        builder.addFormDataPart("id", user?.user_id.toString())
        builder.addFormDataPart("icon", file.name, ff)
        builder.addFormDataPart("to_save_db", "1")
        val requestBody: MultipartBody = builder.build()
        val request: Request =
            Request.Builder().addHeader("Cookie", Analytics.sharedPreferences.getString("cookie", "") as String)
                .url(
                   MarketingApi.baseUrl() + "user/Customer/uploadCustomerIcon"
                )
                .post(
                    requestBody
                ).build()
        // The network call runs off the main thread; the view and the stored user are updated back
        // on it through runOnUiThread.
        Thread {
            try {
                val response: Response = client.newCall(request).execute()
                body = response.body!!.string()
                response.body!!.close()
                // 从返回文本中截取 data 字段里的头像地址
                val index = body.indexOf("data\":\"") + 7
                // The 7 skips the seven characters of data":" itself. For example, a body of
                // {"data":"a\/b.png"} gives a\/b.png up to the closing "}, and then a/b.png once
                // backslashes are dropped.
                val substring = body.substring(index)
                val indext = substring.indexOf("\"}")
                val mtempString = substring.substring(0, indext).replace("\\", "")

                runOnUiThread {
                    Toast.makeText(this, "头像上传成功", Toast.LENGTH_SHORT).show()
                    Picasso.get().load(mtempString).transform(CircleTransformation())
                        .into(imageView6)
                    // Sets the in-memory user's icon_url and rewrites the stored UserInfo JSON, so
                    // the stored copy matches the new icon.
                    val user = APP.instance.user
                    if (user != null) {
                        user.icon_url = mtempString
                        Analytics.putString("UserInfo", JsonHelper.toJson(user))
                    }
                }
            } catch (e: Exception) {
                // 上传失败时不做处理
            }
        }.start()
        return body
    }

    /**
     * 选择学员
     */
    fun showSelectStudentDialog() {
        // students is the dialog's own list, filled from studentList minus the selected student.
        // The search watcher and the load listener get this same list and adapter.
        val students = mutableListOf<StudentBean>()
        val studentAdapter =
            StudentAdapter(arrayOf(R.layout.item_venue_student_shop), students)
        val dialog = Dialog(this, R.style.BottomDialog)
        dialog.setContentView(R.layout.dialog_select_student)
        val recyclerView: RecyclerView = dialog.findViewById(R.id.rcv_student)
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recyclerView.layoutManager = layoutManager
        recyclerView.setHasFixedSize(true)
        recyclerView.adapter = studentAdapter
        // Picking a student records it, switches the main list to that student's badges and closes
        // the dialog.
        studentAdapter.onItemClick = { data, _ ->
            selectedStudent = data
            showBadgeGrid(data.id)
            dialog.cancel()
        }
        val dialogWindow = dialog.window
        if (dialogWindow != null) {
            dialogWindow.attributes.width = ScreenUtil.getScreenWidth(this)
            dialogWindow.attributes.height = ScreenUtil.getScreenHeight(this)
            dialogWindow.setGravity(Gravity.CENTER)
        }
        dialog.setCancelable(false) //点击 dialog以外的区域不会消失
        dialog.setCanceledOnTouchOutside(false) //点击空白区域，dialog不dismiss
        val cancel: TextView = dialog.findViewById(R.id.cancel)
        // Cancel ends the activity as well as the dialog, so the screen is never left open without
        // a student.
        cancel.setOnClickListener {
            dialog.cancel()
            finish()
        }
        val etSearch: TextView = dialog.findViewById(R.id.etSearch)
        etSearch.addTextChangedListener(SearchTextWatcher(students, studentAdapter))

        RecyclerHelper.setRefreshListener(
            recyclerView, StudentDialogLoadListener(this, students, studentAdapter)
        )

        // refillJob is set only when the first page has to be fetched. The page-2 fetch below
        // joins it, so page 2 is appended after page 1 and is not wiped by page 1's clear().
        var refillJob: Job? = null
        if (studentList.size <= 0) {
            refillJob = launch {
                val venueRepository = RepositoryLocator.get<VenueRepository>()
                val result =
                    venueRepository.getStudents(
                        APP.instance.venue!!.id.toString(),
                        1, pageSize
                    )
                // On success the first page replaces studentList and the Room student table
                // (deleteAll, then insertAll). On failure studentList is rebuilt from every cached
                // row instead.
                if (result is Success<*>) {
                    students.clear()
                    studentList.clear()
                    studentList.addAll(result.data as Collection<StudentBean>)
                    students.addAll(studentList.filter { selectedStudent == null || it.id != selectedStudent?.id })
                    studentAdapter.notifyDataSetChanged()
                    val roomTakeWithOneDatabase =
                        RoomTakeWithOneDatabase.getInstance(this@BreakThroughActivity)
                    roomTakeWithOneDatabase.excuteDbSql {
                        RoomTakeWithOneDatabase.getInstance(this@BreakThroughActivity).getStudentDao().deleteAll()
                        RoomTakeWithOneDatabase.getInstance(this@BreakThroughActivity).getStudentDao().insertAll(studentList)
                    }
                } else {
                    val roomTakeWithOneDatabase =
                        RoomTakeWithOneDatabase.getInstance(this@BreakThroughActivity)
                    val items =
                        roomTakeWithOneDatabase.excuteDbSqlWithList<StudentBean> {
                            RoomTakeWithOneDatabase.getInstance(this@BreakThroughActivity).getStudentDao().getAll()
                        }.toMutableList()
                    students.clear()
                    studentList.clear()
                    studentList.addAll(items)
                    students.addAll(studentList.filter { selectedStudent == null || it.id != selectedStudent?.id })
                    studentAdapter.notifyDataSetChanged()
                }
            }
        } else {
            students.clear()
            students.addAll(studentList.filter { selectedStudent == null || it.id != selectedStudent?.id })
            studentAdapter.notifyDataSetChanged()
        }

        // pageNum goes from 1 to 2, so this fetch asks for page 2 with the same pageSize; with
        // pageSize 20 that is students 21 to 40.
        pageNum = 1
        pageNum++
        launch {
            refillJob?.join()
            val venueRepository = RepositoryLocator.get<VenueRepository>()
            val result =
                venueRepository.getStudents(
                    APP.instance.venue!!.id.toString(),
                    pageNum, pageSize
                )
            if (result is Success<*>) {
                students.addAll((result.data as Collection<StudentBean>).filter { selectedStudent == null || it.id != selectedStudent?.id })
                studentAdapter.notifyDataSetChanged()
            } else {
                // A failed fetch steps the page back, never below 1.
                pageNum--
                if (pageNum <= 0) {
                    pageNum = 1
                }
            }
        }
        dialog.show()
    }
    /**
     * 選擇獎章
     */
    fun showBadgeGrid(studentId: Int) {
        // Reuses the screen's recyclerView for the badge grid, four columns wide.
        recyclerView.adapter = badgeAdapter
        this.studentId = studentId
        recyclerView.layoutManager = GridLayoutManager(this, 4)
        // Asks for page 1 of the badges for this venue and student, and throws here if there is no
        // venue. Only rst == 0 replaces badgeList, so a failed fetch leaves the previous badges
        // shown.
        launch {
            val marketingRepository = RepositoryLocator.get<MarketingRepository>()
            val result =
                marketingRepository.getBadgeLists(
                    APP.instance.venue?.id ?: throw NullPointerException(), studentId, 1
                ) as TakeWithOneResponse<*>
            if (result.rst == 0) {
                badgeList.clear()
                val list = (result.data as BadgeListsData).list
                if (list != null) {
                    for (item in list) {
                        badgeList.add(item)
                    }
                }
                badgeAdapter.notifyDataSetChanged()
            }
        }
        // Clicking a badge records the values the save button needs. It also swaps the placeholder
        // views for the badge's picture, name and metric.
        badgeAdapter.onItemClick = { data, _ ->
            showGotPic = data.showGotPic.orEmpty()
            showGotName = data.name.orEmpty()
            badgeId = data.badgeId.orEmpty()
            Picasso.get().load(data.showGotPic).transform(CircleTransformation())
                .into(imageView4)
            tvName.text = data.name
            tvDanwei.text = data.metric
            tv.visibility = View.GONE
            ivImg.visibility = View.VISIBLE
            tvName.visibility = View.VISIBLE
            imageView4.visibility = View.VISIBLE
            imageView5.visibility = View.VISIBLE
            imageView6.visibility = View.GONE
        }
    }


    @Suppress("DEPRECATION")
    fun handleImageUri(uri: Uri) {
        val cursor: Cursor? = contentResolver.query(uri, null, null, null, null)
        if (cursor != null && cursor.moveToFirst()) {
            val index = cursor.getColumnIndex(MediaStore.Images.Media.DATA)
            val picPath = if (index >= 0) cursor.getString(index) else null
            val picFile = File(picPath.orEmpty())
            if (picFile.exists()) {
                uploadAvatar(picFile)
            } else {
                Toast.makeText(this, "选择图片失败", Toast.LENGTH_SHORT).show()
            }
        } else {
            Toast.makeText(this, "选择图片失败", Toast.LENGTH_SHORT).show()
        }
    }


    override fun initData(extras: Bundle?) {
        // An mStudentID extra skips the student dialog and opens that student's badges directly.
        if (intent.hasExtra("mStudentID")) {
            studentId = intent.getIntExtra("mStudentID", 0)
            showBadgeGrid(studentId)
        } else {
            showSelectStudentDialog()
        }
        ivBack.setOnClickListener { finish() }
        ivShow.setOnClickListener {
            val dialog = Dialog(this, R.style.BottomDialog)
            dialog.setContentView(R.layout.dialog_marketing_break_shuoming)
            val dialogWindow = dialog.window
            if (dialogWindow != null) {
                dialogWindow.attributes.width = (ScreenUtil.getScreenWidth(this) * 0.7).toInt()
                dialogWindow.setGravity(Gravity.CENTER)
            }
            dialog.show()
        }
        // Checks run in order: empty input, then zero, then whether a badge is chosen. Only after
        // all three pass is the save call made.
        button3.setOnClickListener {
            if (etText.text.toString() == "") {
                Toast.makeText(this, "突破的数量不能为空", Toast.LENGTH_SHORT).show()
            } else {
                breakCount = etText.text.toString().toInt()
                if (breakCount == 0) {
                    Toast.makeText(this, "突破的数量不能为0", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                if (badgeId == "") {
                    Toast.makeText(this, "请选择要创建的勋章", Toast.LENGTH_SHORT).show()
                } else {
                    // saveBadge sends the venue, student, badge and count. On rst 0 the next
                    // screen gets mStudentID and badgeId, which ThroughJILUActivity reads, plus
                    // the badge picture and name, and this screen finishes. Any other rst shows
                    // the server's msg.
                    launch {
                        val marketingRepository = RepositoryLocator.get<MarketingRepository>()
                        val result =
                            marketingRepository.saveBadge(
                                APP.instance.venue?.id ?: throw NullPointerException(),
                                studentId, badgeId, breakCount
                            ) as TakeWithOneResponse<*>
                        if (result.rst == 0) {
                            val bundl = Bundle()
                            bundl.putInt("mStudentID", studentId)
                            bundl.putString("ShowGotPic", showGotPic)
                            bundl.putString("ShowGotName", showGotName)
                            bundl.putString("badgeId", badgeId)
                            val intent =
                                Intent(this@BreakThroughActivity, ThroughJILUActivity::class.java)
                            intent.putExtras(bundl)
                            startActivity(intent)
                            finish()
                            Toast.makeText(this@BreakThroughActivity, "创建突破成功", Toast.LENGTH_SHORT)
                                .show()
                        } else {
                            Toast.makeText(this@BreakThroughActivity, result.msg, Toast.LENGTH_SHORT)
                                .show()
                        }
                    }
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The camera branch uploads only when imagePath is set and the file exists. The gallery
        // branch passes the returned Uri to handleImageUri.
        if (requestCode == requestCodeCamera) { // 处理拍照
            if (!imagePath.isNullOrEmpty()) {
                val picFile = File(imagePath)
                if (picFile.exists()) {
                    uploadAvatar(picFile)
                } else {
                    Toast.makeText(this, "选择图片失败", Toast.LENGTH_SHORT).show()
                }
            }
        } else if (requestCode == requestCodeGallery) { // 处理图片
            if (null != data) {
                val uri: Uri = data.data!!
                handleImageUri(uri)
            }
        }
    }


    /**
     * Each text change clears the dialog list it was given. It then launches searchStudents on the
     * activity's scope with the new text and the same list and adapter.
     */
    inner class SearchTextWatcher(private val list: MutableList<StudentBean>, private val adapter: StudentAdapter) :
            TextWatcher {
        /** The screen whose page size searchStudents uses. */
        val activity: BreakThroughActivity get() = this@BreakThroughActivity

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(ss: CharSequence?, start: Int, before: Int, count: Int) {
            list.clear()
            this@BreakThroughActivity.launch {
               searchStudents(this@SearchTextWatcher, ss ?: "", list, adapter)
            }
        }

        override fun afterTextChanged(s: Editable?) {}
    }
}
