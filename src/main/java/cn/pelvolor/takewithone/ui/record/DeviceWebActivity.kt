/*
 * Loads a venue's students, lets the user search and toggle them, and opens GroupWebTrainActivity
 * as a private session with the chosen student ids, as a public session, or once for each course
 * returned for the venue and user. filteredStudents backs the adapter, selectedStudents holds the
 * toggled students, and allStudents keeps the last full load, which is written to the Room cache.
 * onResume clears the selection, resets the start button and reloads. Both the search handler and
 * loadStudents re-mark fetched students whose ids are already selected.
 */
package cn.pelvolor.takewithone.ui.record

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.pelvolor.takewithone.APP
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.base.BaseActivity
import cn.pelvolor.takewithone.data.StudentBean
import cn.pelvolor.takewithone.db.RoomTakeWithOneDatabase
import cn.pelvolor.takewithone.ui.train.GroupWebTrainActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import kotlinx.coroutines.launch
import unnamed.Result as ApiResult
import unnamed.PrivateDeviceAdapter
import unnamed.RepositoryLocator
import unnamed.ScreenUtils
import unnamed.TrainplanRepository
import unnamed.VenueRepository

/**
 * Lets the user pick students for a private online class and starts the web training screen.
 */
class DeviceWebActivity : BaseActivity() {

    /**
     * Ids copied from selectedStudents right before a private launch. It is cleared after finish()
     * so the next press starts from an empty list.
     */
    private val studentIds: ArrayList<Int> = ArrayList()
    /**
     * Passed to the adapter at construction. It is only changed in place with clear/addAll,
     * followed by notifyDataSetChanged, and is never reassigned.
     */
    private val filteredStudents = mutableListOf<StudentBean>()
    /**
     * Students toggled on. Removal uses remove(student), which matches by equality rather than by
     * id, so entries are swapped for the displayed instance when a list is reloaded.
     */
    private val selectedStudents = mutableListOf<StudentBean>()
    /**
     * The last full list, from the server or from the cache. The success branch of loadStudents
     * writes it to the database.
     */
    private val allStudents = mutableListOf<StudentBean>()
    private val deviceAdapter = PrivateDeviceAdapter(
        arrayOf(R.layout.item_private_online_device),
        filteredStudents
    )

    override fun getLayoutId(): Int {
        return R.layout.activity_device_web
    }

    override fun initData(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.ivWebBack).setOnClickListener {
            finish()
        }
        findViewById<ImageView>(R.id.tvAddDevice).setOnClickListener {
            showDeviceDialog()
        }

        // Returns silently if the venue or user is missing. When rst is 0, each course in the list
        // starts its own GroupWebTrainActivity with ROOMID and SESSIOND, so two courses start two
        // activities in list order.
        launch {
            val venue = APP.appInstance.getVenue() ?: return@launch
            val repo = RepositoryLocator.provideRepository<TrainplanRepository>()
            val user = APP.appInstance.user ?: return@launch

            val response = repo.getCoursesList(venue.id, user.user_id)
            if (response.rst == 0) {
                val list = response.data?.data
                list?.forEach {
                    val bundle = Bundle()
                    bundle.putString("ROOMID", it.room_id)
                    bundle.putInt("SESSIOND", it.session_id)
                    val intent = Intent(this@DeviceWebActivity, GroupWebTrainActivity::class.java)
                    intent.putExtras(bundle)
                    startActivity(intent)
                }
            }
        }

        findViewById<Button>(R.id.tvStart).setOnClickListener {
            if (APP.appInstance.getVenue() != null) {
                // Launches only when the selection holds 1 to 25 students. For example, 0 shows
                // the first toast, 25 launches and 26 shows the second toast.
                if (selectedStudents.size <= 0) {
                    Toast.makeText(this, "定向课至少指定一位学员上课", Toast.LENGTH_SHORT).show()
                } else if (25 >= selectedStudents.size) {
                    selectedStudents.forEach {
                        studentIds.add(it.id)
                    }
                    val bundle = Bundle()
                    bundle.putString("KINDNO", "pt_pro_private")
                    // A new ArrayList is passed, so the clear() below does not touch the list
                    // given to the bundle.
                    bundle.putIntegerArrayList("STUDENTS", ArrayList(studentIds))
                    val intent = Intent(this, GroupWebTrainActivity::class.java)
                    intent.putExtras(bundle)
                    startActivityForResult(intent, 100)
                    // The activity finishes right after starting the session and does not wait for
                    // the request-code-100 result.
                    finish()
                    studentIds.clear()
                } else {
                    Toast.makeText(this, "定向课只允许25位学员同时上课", Toast.LENGTH_SHORT).show()
                }
            } else {
                // With no venue, this branch launches the private session with the current
                // studentIds and skips the 1–25 size check.
                val bundle = Bundle()
                bundle.putString("KINDNO", "pt_pro_private")
                bundle.putIntegerArrayList("STUDENTS", studentIds)
                val intent = Intent(this, GroupWebTrainActivity::class.java)
                intent.putExtras(bundle)
                startActivityForResult(intent, 100)
                finish()
                studentIds.clear()
            }
        }

        findViewById<RecyclerView>(R.id.rvPublicDevice).layoutManager =
            LinearLayoutManager(this@DeviceWebActivity, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rvPublicDevice).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.rvPublicDevice).adapter =
            deviceAdapter

        // Public session: no student ids are sent, and this activity stays open.
        findViewById<TextView>(R.id.tvWebStart).setOnClickListener {
            val bundle = Bundle()
            bundle.putString("KINDNO", "pt_pro_public")
            val intent = Intent(this@DeviceWebActivity, GroupWebTrainActivity::class.java)
            intent.putExtras(bundle)
            startActivity(intent)
        }

        // A personal VIP venue hides the ll1 section.
        if (APP.appInstance.user?.vipVenueIsPersonal == true) {
            findViewById<LinearLayout>(R.id.ll1).visibility = View.GONE
        }

        findViewById<EditText>(R.id.etWebSearch).addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                // Each text change starts a new search for page 1, with 20 results per page, using
                // the full current text. Non-success results are ignored, and the list keeps its
                // previous contents.
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    launch {
                        val repo = RepositoryLocator.provideRepository<VenueRepository>()
                        val venue = APP.appInstance.getVenue() ?: return@launch
                        when (val result = repo.getFilteredStudents(venue.id.toString(), 1, 20, s.toString())) {
                            is ApiResult.Success -> {
                                val students = result.data
                                var i = 0
                                // The displayed list is replaced by the search results before
                                // selections are restored, so the adapter only shows matches.
                                filteredStudents.clear()
                                filteredStudents.addAll(students)
                                deviceAdapter.notifyDataSetChanged()
                                // i moves through selectedStudents in step with the result index
                                // and is clamped to the last selected entry. A student is matched
                                // against every selected entry by id. Matches are marked and take
                                // the place of their entry in selectedStudents.
                                students.forEach { student ->
                                    if (selectedStudents.size != 0) {
                                        if (i >= selectedStudents.size) {
                                            i = selectedStudents.size - 1
                                        }
                                        val idx = selectedStudents.indexOfFirst { it.id == student.id }
                                        if (idx >= 0) {
                                            student.isSelect = true
                                            // Swaps the selected entry for the freshly fetched
                                            // object so that a later remove(student) on this
                                            // displayed instance finds it.
                                            selectedStudents[idx] = student
                                        }
                                    }
                                    i++
                                }
                                // Replaces the toggle set at the end of initData. It walks the
                                // distinct-by-id filtered list, flipping the tapped student on an
                                // id match, and refreshes the button and adapter once for each
                                // distinct entry.
                                deviceAdapter.setToggle { student, _ ->
                                    filteredStudents.distinctBy { it.id }.forEach {
                                        if (it.id == student.id) {
                                            if (student.isSelect) {
                                                student.isSelect = false
                                                selectedStudents.remove(student)
                                            } else {
                                                student.isSelect = true
                                                selectedStudents.add(student)
                                            }
                                        }
                                        // The button stays enabled even when the count drops to
                                        // zero. Only the background switches to gray.
                                        findViewById<Button>(R.id.tvStart).isEnabled = true
                                        if (selectedStudents.size > 0) {
                                            findViewById<Button>(R.id.tvStart).setBackgroundResource(R.drawable.selector_rect_blue_bg)
                                        } else {
                                            findViewById<Button>(R.id.tvStart).setBackgroundResource(R.drawable.rect_gray25_bg)
                                        }
                                        // The label shows the live selection count, for example 3
                                        // selected gives "定向课（3人）".
                                        findViewById<Button>(R.id.tvStart).text = "定向课（${selectedStudents.size}人）"
                                        deviceAdapter.notifyDataSetChanged()
                                    }
                                }
                            }
                            else -> {}
                        }
                    }
                }

                override fun afterTextChanged(s: Editable?) {
                }
            }
        )

        // The initial toggle handler. It stays in effect until the first successful search
        // installs the replacement.
        deviceAdapter.setToggle { student, _ ->
            toggleStudent(student)
        }
    }

    /**
     * Flips t once for every filtered entry with the same id as t. With one match, an unselected t
     * becomes selected and is added, and a selected t is cleared and removed. The start button's
     * background, label and the adapter are then refreshed.
     */
    private fun toggleStudent(t: StudentBean) {
        filteredStudents.forEach {
            if (it.id == t.id) {
                if (t.isSelect) {
                    t.isSelect = false
                    selectedStudents.remove(t)
                } else {
                    t.isSelect = true
                    selectedStudents.add(t)
                }
            }
        }
        findViewById<Button>(R.id.tvStart).isEnabled = true
        if (selectedStudents.size > 0) {
            findViewById<Button>(R.id.tvStart).setBackgroundResource(R.drawable.selector_rect_blue_bg)
        } else {
            findViewById<Button>(R.id.tvStart).setBackgroundResource(R.drawable.rect_gray25_bg)
        }
        findViewById<Button>(R.id.tvStart).text = "定向课（${selectedStudents.size}人）"
        deviceAdapter.notifyDataSetChanged()
    }

    override fun onResume() {
        super.onResume()
        // Only the selection list is cleared here. loadStudents then replaces the displayed
        // objects, and the button starts disabled with a zero count.
        selectedStudents.clear()
        findViewById<Button>(R.id.tvStart).text = "定向课（${selectedStudents.size}人）"
        findViewById<Button>(R.id.tvStart).isEnabled = false
        findViewById<Button>(R.id.tvStart).setBackgroundResource(R.drawable.rect_gray25_bg)
        loadStudents()
    }

    /**
     * Does nothing without a venue. It always requests page 1 with 20 students.
     */
    private fun loadStudents() {
        val venue = APP.appInstance.getVenue() ?: return
        launch {
            val repo = RepositoryLocator.provideRepository<VenueRepository>()
            val result = repo.getStudents(venue.id.toString(), 1, 20)
            val refresh = findViewById<SmartRefreshLayout>(R.id.slWebRefresh)
            // The refresh indicator is stopped before the result is checked, so it also ends on
            // failure.
            refresh.finishRefresh(true)
            when (result) {
                is ApiResult.Success -> {
                    allStudents.clear()
                    filteredStudents.clear()
                    val studentList = result.data
                    // The i counter uses the same clamping as the search handler.
                    var i = 0
                    allStudents.addAll(studentList)
                    filteredStudents.addAll(studentList)
                    deviceAdapter.notifyDataSetChanged()
                    // This uses the same id-matching rule as the search handler.
                    filteredStudents.forEach { student ->
                        if (selectedStudents.size != 0) {
                            if (i >= selectedStudents.size) {
                                i = selectedStudents.size - 1
                            }
                            val idx = selectedStudents.indexOfFirst { it.id == student.id }
                            if (idx >= 0) {
                                student.isSelect = true
                                selectedStudents[idx] = student
                            }
                        }
                        i++
                    }
                    // Replace the locally cached students with the fetched ones
                    val database = RoomTakeWithOneDatabase.getInstance(this@DeviceWebActivity)
                    // Delete runs before insert so the cache holds exactly this fetched page.
                    database.excuteDbSql {
                        RoomTakeWithOneDatabase.getInstance(this@DeviceWebActivity).studentDao().deleteAll()
                        RoomTakeWithOneDatabase.getInstance(this@DeviceWebActivity).studentDao().insertAll(allStudents)
                    }
                }
                else -> {
                    // On any non-success result, both lists are rebuilt from the cached students.
                    // Without a server response, selections are not re-marked.
                    allStudents.clear()
                    filteredStudents.clear()
                    // Fall back to the locally cached students
                    val database = RoomTakeWithOneDatabase.getInstance(this@DeviceWebActivity)
                    // excuteDbSqlWithList returns the cached rows, which are copied into a mutable
                    // list before both lists are filled.
                    val studentList = database.excuteDbSqlWithList {
                        RoomTakeWithOneDatabase.getInstance(this@DeviceWebActivity).studentDao().getAll()
                    }.toMutableList()
                    filteredStudents.addAll(studentList)
                    allStudents.addAll(studentList)
                    deviceAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Shows the device dialog centered at 70% of screen width. For example, a 1080 px screen gives
     * (1080 × 0.70).toInt() = 756 px.
     */
    private fun showDeviceDialog() {
        val dialog = Dialog(this, R.style.style_custom_dialog)
        dialog.setContentView(R.layout.dialog_device)
        val dialogWindow: Window? = dialog.window
        if (dialogWindow != null) {
            // The width is set on the window's attributes object returned here. If the window is
            // null, the dialog is shown with its default size.
            val layoutParams: WindowManager.LayoutParams = dialogWindow.attributes
            layoutParams.width = (ScreenUtils.screenWidth(this) * 0.70).toInt()
            dialogWindow.setGravity(Gravity.CENTER)
        }
        dialog.show()
    }
}
