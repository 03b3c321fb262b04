/*
 * Loads the venue's members and heart-rate sensors, links each sensor to the member whose id
 * matches its current customer id, and lists the sensors bound first, then by venue number. Bind
 * and take-back calls go through the repositories and update the single row they touch. Tapping a
 * bound sensor toggles it and its member into two parallel selection lists. The start button
 * passes the selected member ids to the group training screen. A reload replaces every sensor
 * object, so it clears both selection lists.
 */
package cn.pelvolor.takewithone.ui.record

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.base.BaseActivity
import cn.pelvolor.takewithone.ui.train.GroupWebTrainActivity
import unnamed.HeartDeviceItemBinder
import unnamed.Result
import unnamed.StudentAdapter
import unnamed.VenueRepository
import android.view.View
import android.widget.Toast
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import cn.pelvolor.takewithone.APP
import cn.pelvolor.takewithone.data.HeartDeviceBean
import cn.pelvolor.takewithone.data.StudentBean
import unnamed.MineRepository
import unnamed.PinyinUtil
import unnamed.RepositoryLocator
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.Comparator

/**
 * The venue's heart-rate sensors for a group class: the member each one is handed to (bind, take
 * back), sorted bound first and then by the sensor's number; bound sensors picked here start a
 * private group class with their members.
 */
class DeviceActivity : BaseActivity() {
    /**
     * Filled in place by loadDevices and shown by publicAdapter, which is notified after each
     * change.
     */
    private val devices = mutableListOf<HeartDeviceBean>()
    private val students = mutableListOf<StudentBean>()
    /**
     * Kept in step with selectedDevices: each entry is the member of the sensor at the same
     * toggle.
     */
    val selectedStudents = mutableListOf<StudentBean>()
    val selectedDevices = mutableListOf<HeartDeviceBean>()
    val publicAdapter = HeartDeviceItemBinder(arrayOf(R.layout.item_heart_device), devices)

    override fun getLayoutId() = R.layout.activity_device

    override fun initData(savedInstanceState: Bundle?) {
        findViewById<View>(R.id.ivBack).setOnClickListener { finish() }
        val list = findViewById<RecyclerView>(R.id.rvPublicDevice)
        list.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        list.adapter = publicAdapter
        val refresh = findViewById<SwipeRefreshLayout>(R.id.srlDevice)
        refresh.setOnRefreshListener {
            loadDevices()
            launch { refreshDelay(refresh) }
        }
        // The row button acts as bind when its label equals the bind label, and as take-back for
        // any other label.
        publicAdapter.onButtonClick = { label, position, device ->
            if (label == "绑定") showStudentDialog(device, position) else takeBack(device, position)
        }
        // A tap flips the sensor's selection and adds or removes both the sensor and its member,
        // so the two selection lists grow and shrink together.
        publicAdapter.onDeviceClick = { position, device ->
            device.isSelect = !device.isSelect
            if (device.isSelect) {
                selectedDevices.add(device)
                selectedStudents.add(device.mUser!!)
            } else {
                selectedDevices.remove(device)
                selectedStudents.remove(device.mUser)
            }
            publicAdapter.notifyItemChanged(position, 1)
            showSelected()
        }
        findViewById<TextView>(R.id.tvStart).setOnClickListener {
            // Blocks the start when nothing is selected, because a class needs at least one bound
            // member.
            if (selectedStudents.isEmpty()) {
                Toast.makeText(this, "请选择已绑定学员的设备", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            val intent = Intent(this, GroupWebTrainActivity::class.java)
            intent.putExtra("KINDNO", "pt_pro_private")
            // Passes only the member ids, in selection order, as an integer list under the
            // "STUDENTS" key.
            intent.putIntegerArrayListExtra("STUDENTS", ArrayList(selectedStudents.map { it.id }))
            startActivity(intent)
            finish()
        }
        loadDevices()
    }

    private fun showSelected() {
        findViewById<TextView>(R.id.tvStart).text = "开始上课（${selectedStudents.size}人）"
    }

    /** The venue's members and sensors; each sensor shows the member it is handed to. */
    private fun loadDevices() {
        // Without a venue on the application object, no request is made and the lists stay as they
        // are.
        val venue = APP.instance.venue ?: return
        launch {
            val repo = RepositoryLocator.getRepository(VenueRepository::class.java)
            // Members are fetched as page 1 with size 3000 and sensors as page 1 with size 100, so
            // only those counts can appear.
            val members = repo.getStudents(venue.id.toString(), 1, 3000)
            val sensors = repo.getHeartDevices(venue.id.toString(), 1, 100)
            // Both calls must succeed; if either fails, a toast shows and the old lists and
            // selections stay.
            if (members !is Result.Success || sensors !is Result.Success) {
                Toast.makeText(this@DeviceActivity, "获取设备失败", Toast.LENGTH_SHORT).show()
                return@launch
            }
            students.clear()
            students.addAll(members.data)
            // A sensor whose customer id matches no loaded member gets a null member and counts as
            // unbound.
            sensors.data.forEach { sensor -> sensor.mUser = students.firstOrNull { it.id == sensor.current_customer_id } }
            devices.clear()
            // The second sort is stable, so it keeps the venue-number order inside each group:
            // sensors numbered 3 (bound), 1 (unbound), 2 (bound) end up as 2, 3, 1.
            devices.addAll(sensors.data.sortedWith(VenueNoComparator()).sortedWith(UserBoundComparator()))
            // Selections point at the sensor objects just replaced, so they are dropped and the
            // start count resets to zero.
            selectedDevices.clear()
            selectedStudents.clear()
            publicAdapter.notifyDataSetChanged()
            showSelected()
        }
    }

    private fun showStudentDialog(device: HeartDeviceBean, position: Int) {
        val dialog = Dialog(this, R.style.style_custom_dialog)
        dialog.setContentView(R.layout.dialog_select_student)
        val list = dialog.findViewById<RecyclerView>(R.id.rcv_student)
        list.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        val adapter = StudentAdapter(arrayOf(R.layout.item_user), students)
        // Picking a member closes the dialog and binds that member to this sensor at this row.
        adapter.onItemClick = StudentSelectLambda(this, dialog, device, position)
        list.adapter = adapter
        dialog.findViewById<View>(R.id.cancel).setOnClickListener(DialogCancelListener(dialog))
        dialog.show()
    }

    /** The sensor comes back from its member. */
    private fun takeBack(device: HeartDeviceBean, position: Int) {
        launch {
            val answer = RepositoryLocator.getRepository(MineRepository::class.java).unbindCustomer(device.id.toString())
            // An rst of 0 counts as success; the sensor is unbound, removed from both selection
            // lists and redrawn, and any other value shows the server's message.
            if (answer.rst == 0) {
                selectedStudents.remove(device.mUser)
                selectedDevices.remove(device)
                device.mUser = null
                device.isSelect = false
                publicAdapter.notifyItemChanged(position, 1)
                showSelected()
            } else {
                Toast.makeText(this@DeviceActivity, answer.msg, Toast.LENGTH_SHORT).show()
            }
        }
    }

    suspend fun refreshDelay(layout: SwipeRefreshLayout) {
        // The spinner is hidden after a fixed 1.5 seconds, whether or not the reload has finished.
        delay(1500)
        layout.isRefreshing = false
    }
    /**
     * 为设备绑定所选学员，成功后刷新对应条目
     */
    private suspend fun bindStudent(heartDevice: HeartDeviceBean,bean: StudentBean,position:Int) {
        val payStatus = RepositoryLocator.getRepository(MineRepository::class.java)
                .rebindCustomer(heartDevice.id.toString(),APP.instance.venue!!.id.toString(),bean.id.toString())
        // Success needs both this exact message and data of at least 1; a null data counts as 0
        // and is reported as a failure.
        if(payStatus.msg.toString()=="重新绑定成功"){
            if((payStatus.data ?: 0)>=1){
                Toast.makeText(this, "绑定成功", Toast.LENGTH_SHORT).show()
                // A newly bound sensor also starts out selected, so its member is counted for the
                // class at once.
                heartDevice.mUser = bean
                selectedStudents.add(bean)
                heartDevice.isSelect = true
                selectedDevices.add(heartDevice)
                publicAdapter.notifyItemChanged(position, 1)
            }else{
                Toast.makeText(this, "绑定失败", Toast.LENGTH_SHORT).show()
            }
        }else{
            Toast.makeText(this, "绑定失败", Toast.LENGTH_SHORT).show()
        }
    }
    class DialogCancelListener(val dialog: Dialog) : View.OnClickListener{

        override fun onClick(p0: View?) {
            dialog.cancel()
        }

    }
    /**
     * Works as the dialog's item click: it cancels the dialog before the bind starts, then runs
     * bindStudent in the activity's coroutine scope.
     */
    class StudentSelectLambda(val activity:DeviceActivity, val dialog:Dialog,val heartDevice:HeartDeviceBean,val position:Int):(StudentBean,Int)->Unit{

        override fun invoke(bean: StudentBean, p1: Int) {
            dialog.cancel()
            activity.launch {
                activity.bindStudent(heartDevice,bean,position)
            }
        }

    }

    /**
     * Ranks by whether the member is null; false sorts before true, so bound sensors come first.
     */
    class UserBoundComparator<T>() : Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            return compareValues(
                (o1 as HeartDeviceBean).mUser == null,
                (o2 as HeartDeviceBean).mUser == null
            )
        }
    }

    /**
     * Ranks by each member's name sort key; a sensor with no member gets null, which compareValues
     * places first, and a member with an empty name is keyed 0.
     */
    class UserNameComparator<T>() : Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            val user1 = (o1 as HeartDeviceBean).mUser
            val d1 =
                if (user1 == null) null else if (user1.name.isNullOrEmpty()
                ) 0 else {
                    PinyinUtil.sortKey(user1.name)
                }
            val user2 = (o2 as HeartDeviceBean).mUser
            val d2 =
                if (user2 == null) null else if (user2.name.isNullOrEmpty()
                ) 0 else {
                    PinyinUtil.sortKey(user2.name)
                }
            return compareValues(d1, d2)
        }
    }

    /**
     * Orders sensors by the sort key of their venue number rather than by the raw string.
     */
    class VenueNoComparator<T>() : Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            return compareValues(
                PinyinUtil.sortKey((o1 as HeartDeviceBean).in_venue_no),
                PinyinUtil.sortKey((o2 as HeartDeviceBean).in_venue_no)
            )
        }
    }

    /**
     * Uses the same null-member rule as UserBoundComparator, so bound sensors sort ahead of
     * unbound ones.
     */
    class UserBoundOrderComparator<T>() : Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            return compareValues(
                (o1 as HeartDeviceBean).mUser == null,
                (o2 as HeartDeviceBean).mUser == null
            )
        }
    }
}
