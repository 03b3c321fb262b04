/*
 * Shows the devices of the current venue in a list and lets the user delete, add or edit them
 * through dialogs. The activity owns two lists: `devices`, which the adapter displays and deletion
 * edits in place, and `numbers`, which `initData` fills with 1 to 100. The nested listener and
 * dialog classes are not inner classes, so they reach these lists and the reload through the
 * companion accessors. A delete calls `removeHrSensor` and then drops the row locally, while a
 * successful add calls `addHrSensor` and then reloads the whole venue. `initData` must run before
 * any dialog reads `numbers`, or that list is empty.
 */
package cn.pelvolor.takewithone.ui.mine

import android.app.Dialog
import android.widget.EditText
import android.view.View
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.pelvolor.takewithone.APP
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.base.BaseActivity
import cn.pelvolor.takewithone.data.MyDevice
import com.aigestudio.wheelpicker.WheelPicker
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch
import unnamed.DeviceAdapter
import unnamed.MineRepository
import unnamed.RepositoryLocator
import unnamed.ScreenUtil
import unnamed.ResourceIds as ViewIds

class MyDeviceActivity : BaseActivity() {

    /**
     * The same list instance is handed to the adapter, so the list and the adapter's rows must
     * change together: remove from this list first, then notify the adapter.
     */
    val devices = mutableListOf<MyDevice>()
    val adapter =
        DeviceAdapter(
            arrayOf(R.layout.item_device),
            devices
        )

    /**
     * Builds a centred confirm dialog 60% of the screen wide (a 1080 px screen gives 648 px);
     * confirming closes the dialog and then starts the delete with the device id and the row
     * position captured when the dialog opened.
     */
    private fun showDeleteDialog(id: Int, position: Int) {
        val deleteDialog = Dialog(this, R.style.mydialogNoFull)
        deleteDialog.setContentView(R.layout.dialog_delete_layout)
        val tvContent: TextView = deleteDialog.findViewById(R.id.tv_delete_title)
        tvContent.text = "是否删除该设备"
        val window = deleteDialog.window
        if (window != null) {
            val layoutParams = window.attributes
            layoutParams.width = (ScreenUtil.getScreenWidth(this) * 0.60).toInt()
            window.setGravity(Gravity.CENTER)
        }
        val delete: TextView = deleteDialog.findViewById(R.id.tv_dialog_delete)
        delete.setOnClickListener {
            deleteDialog.cancel()
            //delete
            deleteDeviceById(id, position)
        }
        val cancel: TextView = deleteDialog.findViewById(R.id.tv_dialog_cancel)
        cancel.setOnClickListener {
            deleteDialog.cancel()
        }
        deleteDialog.show()
    }


    /**
     * Empty until `initData` fills it with the Ints 1 to 100; `EditDeviceDialog` reads it through
     * `getNumbers`.
     */
    private val numbers = mutableListOf<Any>()
    /**
     * Opens a full-width picker at the bottom of the screen over `wpData`, preselecting the entry
     * equal to `currentNumber`; confirming writes the chosen entry's text into `tv`. The `Ref`
     * holders give the listener lambdas a mutable index they all share.
     */
    fun showWheelPicker(wpData: List<*>, tv: TextView, currentNumber: Int) {
        val pickerDialog = Dialog(this, R.style.mydialogNoFull)
        val currentChosen = Ref.IntRef()
        currentChosen.element = 0
        pickerDialog.setContentView(R.layout.wt_picker)
        val picker = pickerDialog.findViewById(R.id.number_picker) as WheelPicker
        picker.selectedItemTextColor = Color.parseColor("#f2ffffff")
        // Defaults to index 0 when currentNumber is not an Int entry of wpData, so the first item is
        // preselected.
        val chosenPos = Ref.IntRef()
        chosenPos.element = 0
        wpData.forEachIndexed { index, v ->
            if (v is Int && currentNumber == v)
                chosenPos.element = index
        }
        // The preselection is applied once the dialog is shown, and `currentChosen` is synced so
        // that confirming without scrolling takes the preselected entry: with `wpData` 1..100 and
        // `currentNumber` 5, `chosenPos` is 4 and confirm writes "5".
        pickerDialog.setOnShowListener {
            picker.setSelectedItemPosition(
                chosenPos.element,
                true
            )
            picker.curtainColor = (Color.WHITE)
            currentChosen.element = chosenPos.element
        }
        picker.data = wpData
        val window = pickerDialog.window
        if (window != null) {
            val layoutParams = window.attributes
            layoutParams.width = ScreenUtil.getScreenWidth(this)
            window.setGravity(Gravity.BOTTOM)
            window.setWindowAnimations(R.style.mType_pop)
        }
        // Each selection on the wheel overwrites the index read by confirm; the lambda's `picker`
        // parameter shadows the outer one.
        picker.setOnItemSelectedListener { picker, data, position ->
            currentChosen.element = position
        }
        val confirmButton: TextView = pickerDialog.findViewById(R.id.tv_picker_confirm)
        confirmButton.setOnClickListener {
            // Concatenating with "" turns whatever element type is picked into text.
            val data: String = "" + wpData.get(currentChosen.element)
            tv.text = data
            pickerDialog.cancel()
        }
        val cancel: TextView = pickerDialog.findViewById(R.id.tv_picker_cancel)
        cancel.setOnClickListener {
            pickerDialog.cancel()
        }
        pickerDialog.show()
    }

    // 视图
    override fun getLayoutId(): Int = R.layout.activity_my_device

    /**
     * Sets up the list view and fills `numbers`, then hooks back, add, delete and item-click
     * handlers before loading the venue's devices.
     */
    override fun initData(savedInstanceState: Bundle?) {
        findViewById<RecyclerView>(ViewIds.rvDevice).itemAnimator = DefaultItemAnimator()
        findViewById<RecyclerView>(ViewIds.rvDevice).layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(ViewIds.rvDevice).adapter = adapter
        // Clearing first keeps `numbers` at exactly 100 entries if `initData` runs again.
        numbers.clear()
        for (i in 1..100) {
            numbers.add(i)
        }

        // 设置常量大小
        findViewById<RecyclerView>(ViewIds.rvDevice).setHasFixedSize(true)

        // 添加设备
        findViewById<TextView>(ViewIds.tvAddNewDevice).setOnClickListener { NewDeviceDialog(this).show() }
        findViewById<ImageView>(ViewIds.ivBack).setOnClickListener {
            finish()
        }
        // delete
        adapter.setOnDeleteClick { hr, position ->
            showDeleteDialog(hr.id, position)
        }

        // Item taps go to an `EditDeviceDialog` through the typealias at the end of the file.
        adapter.setOnItemClickListener(DeviceItemClickListener(this))
        loadCurrentVenue()
    }


    /**
     * Does nothing when the app has no venue; otherwise it calls `refreshVenues` in a coroutine
     * with the venue and this activity.
     */
    fun loadCurrentVenue() {
        val venue = APP.appInstance.venue ?: return
        launch { refreshVenues(venue, this@MyDeviceActivity) }
    }

    /**
     * Creates and registers a `MineRepository` if the locator has none yet, then asks it to remove
     * the device. An `rst` of 0 counts as success: the row is dropped from `devices` at `position`
     * and the adapter is told. Any other value only shows a failure toast and leaves the list
     * unchanged.
     */
    private fun deleteDeviceById(deviceId: Int, position: Int) {
        launch {
            if (RepositoryLocator.mine == null) {
                RepositoryLocator.setMine(MineRepository())
            }
            val response = (RepositoryLocator.mine as MineRepository).removeHrSensor(deviceId)
            if (response.rst == 0) {
                Toast.makeText(this@MyDeviceActivity, "删除成功", Toast.LENGTH_SHORT).show()
                devices.removeAt(position)
                adapter.notifyRemoved(position)
            } else {
                Toast.makeText(this@MyDeviceActivity, "删除失败", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Checks the input in a fixed order: number present, serial present, number at most 100, and
     * neither one already used. Each failed check shows a toast and returns with the dialog still
     * open. Only after every check passes does it add the device.
     */
    class AddDeviceSubmitListener(
        private val newDeviceDialog: NewDeviceDialog,
        private val id_et: TextView,
        private val seq: EditText,
        private val dialog: Dialog
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            val id = id_et.text.toString()
            if (id.isEmpty()) {
                Toast.makeText(
                    newDeviceDialog.activity,
                    "请输入编号",
                    Toast.LENGTH_SHORT
                ).show()
                return
            }
            val sequence = seq.text.toString()
            if (sequence.isEmpty()) {
                Toast.makeText(
                    newDeviceDialog.activity,
                    "请输入序号",
                    Toast.LENGTH_SHORT
                ).show()
                return
            }
            // "100" passes this check and "101" is rejected.
            if (id.toInt() > 100) {
                Toast.makeText(
                    newDeviceDialog.activity,
                    "编号不能大于100",
                    Toast.LENGTH_SHORT
                ).show()
                return
            }
            val devices = getDevices(newDeviceDialog.activity)
            // The comparison is between strings: number "7" clashes with a device whose
            // `in_venue_no` is "7", and a matching `sn` alone is enough to reject.
            val i = devices.find {
                id == it.in_venue_no || sequence == it.sn
            }
            if (i != null) {
                Toast.makeText(newDeviceDialog.activity, "编号或序号重复，请重新输入", Toast.LENGTH_SHORT)
                    .show()
                return
            }
            // When there is no venue, submit does nothing and shows no message.
            val venue = APP.appScope.getVenue()
            if (venue != null) {
                newDeviceDialog.activity.launch {
                    val r = RepositoryLocator.get<MineRepository>()
                        .addHrSensor(APP.appScope.user?.user_id ?: 0, venue.id.toString(), sequence, id)
                    if (r.rst == 0) {
                        Toast.makeText(
                            newDeviceDialog.activity,
                            "添加成功",
                            Toast.LENGTH_SHORT
                        )
                            .show()
                        // On success the dialog closes and the list is rebuilt by reloading the
                        // venue rather than by inserting a row locally.
                        dialog.cancel()
                        loadCurrentVenue(newDeviceDialog.activity)
                    } else {
                        Toast.makeText(
                            newDeviceDialog.activity,
                            "添加失败",
                            Toast.LENGTH_SHORT
                        )
                            .show()
                    }
                }
            }
        }
    }

    /**
     * Closes the add dialog from its close control.
     */
    class CloseNewDeviceDialogListener(private val dialog: Dialog) : View.OnClickListener {
        override fun onClick(v: View?) {
            dialog.cancel()
        }
    }

    /**
     * Closes the add dialog from its cancel control.
     */
    class CancelNewDeviceDialogListener(private val dialog: Dialog) : View.OnClickListener {
        override fun onClick(v: View?) {
            dialog.cancel()
        }
    }

    /**
     * As a `(MyDevice) -> Unit` it can serve as the adapter's item-click callback; each call
     * builds a new edit dialog, filled in with the device's current number and serial.
     */
    class EditDeviceDialog(private val activity: MyDeviceActivity) : (MyDevice) -> Unit {
        override fun invoke(it: MyDevice) {
            showEditDeviceDialog(it)
        }

        private fun showEditDeviceDialog(device: MyDevice) {
            val dialog = Dialog(activity, R.style.MyModal)
            dialog.setContentView(R.layout.update_device)

            val id_et = dialog.findViewById<TextView>(R.id.id_et)
            val seq = dialog.findViewById<EditText>(R.id.seq)

            id_et.text = device.in_venue_no
            seq.setText(device.sn)
            val id = device.id
            // numbers not yet used by any device
            val list = getNumbers(activity)
                .filter { num ->
                    getDevices(activity).find { it.in_venue_no?.toInt() == num } == null
                }
            // The number list handed to the picker leaves out every number already in use,
            // including this device's own: if devices hold "3" and "7", 98 numbers remain. Devices
            // with a null `in_venue_no` exclude nothing.
            id_et.setOnClickListener(DeviceListClickListener(activity, Ref.ObjectRef<List<*>>().apply { element = list }, Ref.ObjectRef<TextView>().apply { element = id_et }))
            val moreWindow = dialog.window
            moreWindow?.let {
                val params = moreWindow.attributes
                // The dialog is centred at 80% of the screen width.
                params.width = (ScreenUtil.getScreenWidth(activity) * 0.8).toInt()
                moreWindow.setGravity(Gravity.CENTER)
            }
            dialog.findViewById<ImageView>(R.id.close).setOnClickListener { dialog.cancel() }
            dialog.findViewById<TextView>(R.id.cancel).setOnClickListener { dialog.cancel() }
            // The save listener gets the two input views, the device id and the dialog, each field
            // wrapped in a `Ref` holder.
            dialog.findViewById<TextView>(R.id.save).setOnClickListener(
                SaveDeviceClickListener(
                    activity,
                    Ref.ObjectRef<TextView>().apply { element = id_et },
                    Ref.ObjectRef<EditText>().apply { element = seq },
                    Ref.IntRef().apply { element = id },
                    dialog
                )
            )
            dialog.show()
        }
    }

    /**
     * The nested classes have no outer instance, so they read the activity's lists and trigger the
     * reload only through these functions.
     */
    companion object {
        /** The sensors shown, the numbers 1 to 100, and the reload: what the dialogs read and call. */
        fun getDevices(activity: MyDeviceActivity): List<MyDevice> = activity.devices
        fun getNumbers(activity: MyDeviceActivity): List<Any> = activity.numbers
        fun loadCurrentVenue(activity: MyDeviceActivity) = activity.loadCurrentVenue()
    }
}

/** A tap on a sensor opens its edit dialog. */
typealias DeviceItemClickListener = MyDeviceActivity.EditDeviceDialog
