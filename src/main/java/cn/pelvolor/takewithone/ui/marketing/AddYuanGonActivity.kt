/*
 * Adds a staff member or edits an existing one. initData reads the launch intent, preloads an
 * existing record when the TITLE extra is "修改", and wires the back button, three role toggles, a
 * sex picker and the submit button. The role toggles share the roles list with submit, which sends
 * it as JSON. showWheelPicker fills the sex TextView, and getSexCode reads it back. Submit checks
 * the inputs, then calls addStaff or setStaff in a coroutine, chosen by the title text; a
 * successful edit of the signed-in user's own record relaunches the app instead of only closing
 * the screen.
 */
package cn.pelvolor.takewithone.ui.marketing

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.widget.TextView
import android.widget.Toast
import cn.pelvolor.takewithone.APP
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.base.BaseActivity
import com.aigestudio.wheelpicker.WheelPicker
import kotlinx.android.synthetic.main.activity_addyuangon.*
import kotlinx.coroutines.launch
import unnamed.JsonHelper
import unnamed.MarketingRepository
import unnamed.RepositoryLocator
import unnamed.ScreenUtil

class AddYuanGonActivity : BaseActivity() {

    // Private, so no getUserId() is generated to clash with the platform's Context.getUserId().
    private var userId = 0

    /**
     * Role codes currently chosen ("manager", "coach", "verifier"). The toggles add and remove
     * them, submit sends them as a JSON array, and submit refuses to proceed while the list is
     * empty.
     */
    val roles: ArrayList<String> = ArrayList()
    /**
     * These four fields are only filled in edit mode, from intent extras. Because of toString(), a
     * missing extra becomes the text "null" rather than an empty string.
     */
    var userName: String = ""
    var sex: String = ""
    var phone: String = ""
    var rulesNo: String = ""

    override fun initData(savedInstanceState: Bundle?) {

        // Without a TITLE extra, the title and button keep their layout text and no record is
        // preloaded.
        if (intent.hasExtra("TITLE")) {
            val title = intent.getStringExtra("TITLE")
            tvTitle.text = intent.getStringExtra("TITLE")
            btAddYuanGon.text = intent.getStringExtra("TITLE")
            if (title == "修改") {
                userId = intent.getIntExtra("USERID",0)
                userName = intent.getStringExtra("tvUserName").toString()
                sex = intent.getStringExtra("Sex").toString()
                phone = intent.getStringExtra("Phone").toString()
                rulesNo = intent.getStringExtra("rules_no").toString()

                tvUserName.setText(userName)
                tvPhone.setText(phone)
                tvSex.setText(sex)

                // Roles are matched by substring, so a rules_no such as "manager,coach" marks both
                // boxes and seeds roles with both codes, in the order manager, coach, verifier.
                if (rulesNo.contains("manager")) {
                    cbDanZhang.setBackgroundResource(R.drawable.daike_gouxuan_select_icon)
                    roles.add("manager")
                }
                if (rulesNo.contains("coach")) {
                    cbJiaoLian.setBackgroundResource(R.drawable.daike_gouxuan_select_icon)
                    roles.add("coach")
                }
                if (rulesNo.contains("verifier")) {
                    cbQaintai.setBackgroundResource(R.drawable.daike_gouxuan_select_icon)
                    roles.add("verifier")
                }
            }
        }
        ivBack.setOnClickListener {
            finish()
        }

        cbJiaoLian.setOnClickListener {
            // A role already held is dropped (unselected icon); otherwise it is added (selected
            // icon). The box's own checked state is not used: an edit preloads the roles alone.
            if (roles.contains("coach")) {
                //未选中的状态
                cbJiaoLian.setBackgroundResource(R.drawable.daike_gouxuan_icon)
                if (roles.contains("coach")) {
                    roles.remove("coach")
                }

            } else {
                cbJiaoLian.setBackgroundResource(R.drawable.daike_gouxuan_select_icon)
                roles.add("coach")
                val json = JsonHelper.toJson(roles)
            }
        }

        // Uses the same toggle scheme as the coach box, for the "manager" code.
        cbDanZhang.setOnClickListener {
            if (roles.contains("manager")) {
                //未选中的状态
                cbDanZhang.setBackgroundResource(R.drawable.daike_gouxuan_icon)
                if (roles.contains("manager")) {
                    roles.remove("manager")
                }
            } else {
                cbDanZhang.setBackgroundResource(R.drawable.daike_gouxuan_select_icon)
                roles.add("manager")
                val json = JsonHelper.toJson(roles)
            }
        }

        // Uses the same toggle scheme again, for the "verifier" code.
        cbQaintai.setOnClickListener {
            if (roles.contains("verifier")) {
                //未选中的状态
                cbQaintai.setBackgroundResource(R.drawable.daike_gouxuan_icon)
                if (roles.contains("verifier")) {
                    roles.remove("verifier")
                }
            } else {
                cbQaintai.setBackgroundResource(R.drawable.daike_gouxuan_select_icon)
                roles.add("verifier")
                val json = JsonHelper.toJson(roles)
            }
        }

        // Checks run in order: phone, sex, name, roles. The first failure shows its toast and
        // stops; the phone toast is in the outer else branch.
        btAddYuanGon.setOnClickListener {
            if (tvPhone.text.toString() != "" && tvPhone.text.toString() != null) {
                if (tvSex.text == null) {
                    Toast.makeText(this, "请选择员工性别", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                if (tvUserName.text == null || tvUserName.text.toString() == "") {
                    Toast.makeText(this, "请填写员工名字", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                if (roles.size <= 0) {
                    Toast.makeText(this, "请选择您的身份", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                // The branch follows the displayed title, not the extra. Only an exact "新增" calls
                // addStaff; any other title calls setStaff with userId, which stays 0 unless the
                // edit extras set it.
                if (tvTitle.text == "新增") {
                    launch {
                        // The phone text is passed as both of the first two arguments. The venue
                        // id comes from the app's current venue, and !! throws if none is set. On
                        // a non-zero rst nothing happens: no message, and the screen stays open.
                        RepositoryLocator.getMarketingRepository().addStaff(
                            tvPhone.text.toString(),
                            tvPhone.text.toString(),
                            tvUserName.text.toString(),
                            getSexCode(),
                            JsonHelper.toJson(roles),
                            APP.getAppInstance().venue!!.id.toString()
                        ).takeIf { it.rst == 0 }?.let {
                            Toast.makeText(this@AddYuanGonActivity, "添加成功", Toast.LENGTH_SHORT).show()
                            finish()
                        }
                    }
                } else {
                    launch {
                        RepositoryLocator.getMarketingRepository().setStaff(
                            userId,
                            tvPhone.text.toString(),
                            tvPhone.text.toString(),
                            tvUserName.text.toString(),
                            getSexCode(),
                            JsonHelper.toJson(roles),
                            APP.getAppInstance().venue!!.id.toString()
                        ).takeIf { it.rst == 0 }?.let {
                            // Compares the signed-in user's id with the edited one; a null user
                            // counts as a different user, which takes the plain finish path.
                            if (APP.getAppInstance().user?.user_id == userId) {
                                Toast.makeText(this@AddYuanGonActivity, "修改成功,app重启后生效", Toast.LENGTH_SHORT).show()
                                val app = APP.getAppInstance()
                                // Relaunches the package's launcher activity. Because CLEAR_TASK
                                // is set, the existing task's activities are dropped and the app
                                // starts over from its entry screen.
                                val launchIntentForPackageName = app
                                    .applicationContext
                                    .packageManager
                                    .getLaunchIntentForPackage(app.applicationContext.packageName)
                                if (launchIntentForPackageName != null) {
                                    launchIntentForPackageName.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                    // required when starting an activity from the application context
                                    launchIntentForPackageName.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    app.applicationContext.startActivity(launchIntentForPackageName)
                                }
                                // Runs whether or not a launch intent was found.
                                app.finishAllActivities()
                            } else {
                                Toast.makeText(this@AddYuanGonActivity, "修改成功", Toast.LENGTH_SHORT).show()
                                finish()
                            }
                        }
                    }
                }
            } else {
                Toast.makeText(this, "请填写员工手机号", Toast.LENGTH_SHORT).show()
            }
        }

        // Offers "男" and "女". The unit is empty and the value 0 matches neither entry, so the
        // wheel opens on the first item.
        tvSex.setOnClickListener {
            showWheelPicker(
                arrayListOf("男", "女"),
                tvSex,
                "",
                requestType,
                0,
            )
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_addyuangon
    }

    /**
     * Shows a bottom dialog with a wheel built from listData. Complete writes the chosen entry
     * plus unit into view; Cancel closes the dialog and leaves view unchanged. The requestType
     * parameter is not read in the body.
     */
    private fun showWheelPicker(listData: List<Any>, view: TextView, unit: String, requestType: Int, value: Int) {
        // Shared by the show listener, the selection listener and the Complete button, so Complete
        // uses the last position the wheel reported.
        var selectedItem = 0

        val dialog = Dialog(this, R.style.TransparentDialog)
        dialog.setContentView(R.layout.dialog_wheelpicker)
        val wheelPicker = dialog.findViewById<WheelPicker>(R.id.wheel_picker)
        wheelPicker.setSelectedItemTextColor(Color.parseColor("#f2ffffff"))

        // last entry equal to value, 0 if none matches
        var matchIndex = 0
        // Only Int entries can match, so a list of strings, such as the sex options, starts at
        // index 0.
        listData.forEachIndexed { index, item ->
            if (item is Int && value == item) {
                matchIndex = index
            }
        }
        // Applied only once the dialog appears, by which point the data has been set below.
        dialog.setOnShowListener { _: DialogInterface -> // 初始化选中位置，position为你需要的选中位置
            wheelPicker.selectedItemPosition = matchIndex
            selectedItem = matchIndex
        }
        wheelPicker.data = listData
        val window = dialog.window
        if (window != null) {
            // Asks for the full screen width, pins the dialog to the bottom, and sets the
            // BottomDialogAnimation window animation.
            val params = window.attributes
            params.width = ScreenUtil.getScreenWidth(this)
            window.setGravity(Gravity.BOTTOM)
            window.setWindowAnimations(R.style.BottomDialogAnimation)
        }

        wheelPicker.setOnItemSelectedListener { picker: WheelPicker?, data: Any?, position: Int ->
            selectedItem = position
        }

        val tvComplete = dialog.findViewById<TextView>(R.id.complete)
        tvComplete.setOnClickListener {

            // For example, position 1 in the sex list with an empty unit writes "女".
            view.text = "" + listData[selectedItem].toString() + unit

            dialog.cancel()
        }

        dialog.findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dialog.cancel()
        }
        dialog.show()
    }

    /**
     * Passed to showWheelPicker as its requestType argument.
     */
    private val requestType = 2

    /**
     * Maps the picker text to the sex code sent to the repository: "女" gives 0, while "男", an
     * empty field or any other text gives 1.
     */
    fun getSexCode(): Int {
        return if (tvSex.text == "女") {
            0
        } else {
            1
        }
    }
}
