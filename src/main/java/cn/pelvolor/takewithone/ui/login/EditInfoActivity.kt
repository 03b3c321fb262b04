/*
 * Drives a two-step profile screen that updates an existing customer or registers a new one,
 * chosen by the VALUE intent extra read in initData. initData wires the views: the name field
 * gates the Next button, the birthday field opens a bottom date-picker dialog, and back actions
 * return from the finish panel to the first panel before leaving. The picker dialog's listeners
 * share one Ref.ObjectRef string, so Confirm writes whichever date was preset or last picked.
 * saveInfo reads the form, calls the repository, then stores the user and opens the next screen,
 * or hands off to a Luban compression callback when an avatar path is set.
 */
package cn.pelvolor.takewithone.ui.login

import android.app.Dialog
import android.content.Intent
import android.icu.text.SimpleDateFormat
import android.os.Bundle
import android.os.Environment
import android.view.Gravity
import android.view.View
import android.widget.DatePicker
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import cn.pelvolor.takewithone.APP
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.base.BaseActivity
import cn.pelvolor.takewithone.data.UserBean
import cn.pelvolor.takewithone.ui.main.MainActivity
import java.io.File
import java.util.Calendar
import top.zibin.luban.Luban
import unnamed.AgeCalculator
import unnamed.Analytics
import unnamed.JsonHelper
import unnamed.RepositoryLocator
import unnamed.Result
import kotlin.jvm.internal.Ref
import unnamed.ScreenUtil
import unnamed.doOnTextChanged
import unnamed.ResourceIds as ViewIds

class EditInfoActivity : BaseActivity() {

    /**
     * Birthday string passed unchanged to the repository and to AgeCalculator by saveInfo.
     */
    internal var birthday: String = ""
    /**
     * Local image path; when non-empty, saveInfo compresses it with Luban and leaves completion to
     * a callback instead of fetching user info itself. It starts empty.
     */
    private var avatarPath: String = ""
    /**
     * Mode flag from the VALUE extra, defaulting to 0: 0 takes the update-customer path in
     * saveInfo, any other value the registration path. Only this class can set it.
     */
    var value: Int = 0
        private set


    override fun getLayoutId(): Int {
        return R.layout.activity_edit_info
    }

    /**
     * Resetting the panels here makes every start begin at step one, whatever the layout declares.
     */
    override fun initData(savedInstanceState: Bundle?) {
        findViewById<ConstraintLayout>(ViewIds.clFirstStep).visibility = View.VISIBLE
        findViewById<ConstraintLayout>(ViewIds.clFinishStep).visibility = View.GONE
        value = intent.getIntExtra("VALUE", 0)
        val nameEdit = findViewById<EditText>(ViewIds.etName)
        // "Next" is only enabled while a name has been entered
        nameEdit.doOnTextChanged { s ->
            findViewById<TextView>(ViewIds.tvNext).isEnabled =
                nameEdit.text.isNotEmpty()
        }
        findViewById<TextView>(ViewIds.tvitBirthday).setOnClickListener {
            showBirthdayPicker(findViewById<TextView>(ViewIds.tvitBirthday))
        }
        // The Next button's work is delegated to SubmitClickListener, which receives this
        // activity.
        findViewById<TextView>(ViewIds.tvNext).setOnClickListener(SubmitClickListener(this))
        // The back arrow only restores the first panel and resets Next's label; unlike ivEditBake
        // below, it does not finish the activity.
        findViewById<ImageView>(ViewIds.ivBack).setOnClickListener {
            findViewById<TextView>(ViewIds.tvNext).text = "下一步"
            findViewById<ConstraintLayout>(ViewIds.clFirstStep).visibility =
                View.VISIBLE
            findViewById<ConstraintLayout>(ViewIds.clFinishStep).visibility =
                View.GONE

        }
        findViewById<ImageView>(ViewIds.ivEditBake).setOnClickListener {
            finish()
        }
    }

    private fun showBirthdayPicker(view: TextView) {
        // Holder shared by the picker listeners: DateChangeListener overwrites it on each change
        // and ConfirmClickListener copies it into the field, so confirming without touching the
        // picker writes the preset date.
        val vd = Ref.ObjectRef<String>()
        vd.element = ""
        val dialog = Dialog(this, R.style.dialog)
        dialog.setContentView(R.layout.view_date_picker)
        val datePicker: DatePicker = dialog.findViewById(R.id.date_picker)
        // The view with id tvConfirm is bound to ConfirmClickListener, which writes the date into
        // the field.
        val confirmButton: TextView = dialog.findViewById(R.id.tvConfirm)
        confirmButton.setOnClickListener(
            ConfirmClickListener(
                view,
                vd,
                dialog
            )
        )
        val cancelButton: TextView = dialog.findViewById(R.id.tvCancel)
        cancelButton.setOnClickListener(
            CancelClickListener(
                dialog
            )
        )
        val calendar: Calendar = Calendar.getInstance()
        val thisYear: Int = calendar.get(Calendar.YEAR)
        val thisMonth: Int = calendar.get(Calendar.MONTH)
        val day: Int = calendar.get(Calendar.DAY_OF_MONTH)
        // Today's date as a string; the +1 converts Calendar's zero-based month, so month index 4
        // becomes 5.
        val dateStr = "$thisYear-${thisMonth+1}-$day"
        // Caps the picker at today so no future birthday can be chosen; the minimum below bounds
        // it at the start of 1900.
        datePicker.maxDate = parseDateToMillis(dateStr)
        val dateStrMin = "1900-01-01"
        datePicker.minDate = parseDateToMillis(dateStrMin)


        // preselect the date 18 years back from today
        val year: Int = thisYear - 18
        // Unlike DateChangeListener's output, this preset is not zero-padded, so an untouched
        // picker yields month 5 as -5- rather than -05-.
        val defaultDateString: String = "$year-${thisMonth+1}-$day"
        vd.element = defaultDateString

        // init takes the zero-based month, so thisMonth is passed without the +1 used in the strings.
        datePicker.init(
            year,
            thisMonth,
            day,
            DateChangeListener(vd)
        )
        // Stretches the dialog to the screen width and pins it to the bottom with its animation
        // style; if the dialog has no window, this styling is skipped.
        dialog.window?.let { window ->
            window.attributes.let { lp ->
                lp.width = ScreenUtil.getScreenWidth(this)
                window.setGravity(Gravity.BOTTOM)
                window.setWindowAnimations(R.style.ChallengeShareDialog)
            }
        }
        dialog.show()
    }

    /**
     * Only delegates to the base implementation.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Copies the holder's current date string into the target TextView, then cancels the dialog.
     */
    class ConfirmClickListener(
        private val view: TextView,
        private val vd: Ref.ObjectRef<String>,
        private val dialog: Dialog,
    ) :
        View.OnClickListener {

        override fun onClick(v: View?) {
            view.text = vd.element
            dialog.cancel()
        }
    }

    class CancelClickListener(private val dialog: Dialog) : View.OnClickListener {
        override fun onClick(v: View?) {
            dialog.cancel()
        }
    }


    /**
     * Rebuilds the date string on every picker change, with month and day padded to two digits;
     * monthOfYear is zero-based, so 4 with day 7 ends in -05-07.
     */
    class DateChangeListener(private val vd: Ref.ObjectRef<String>) : DatePicker.OnDateChangedListener {
        override fun onDateChanged(view: DatePicker?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
            vd.element = "$year-${String.format("%02d", monthOfYear + 1)}-${String.format("%02d", dayOfMonth)}"
        }
    }

    /**
     * System back mirrors ivBack: while the finish panel shows, it returns to the first panel, and
     * only from the first panel does the activity close.
     */
    override fun onBackPressed() {
        if (findViewById<ConstraintLayout>(ViewIds.clFinishStep).visibility == View.VISIBLE) {
            findViewById<TextView>(ViewIds.tvNext).text = "下一步"
            findViewById<ConstraintLayout>(ViewIds.clFirstStep).visibility =
                View.VISIBLE
            findViewById<ConstraintLayout>(ViewIds.clFinishStep).visibility =
                View.GONE
        } else {
            super.onBackPressed()
        }

    }
    /**
     * Recomputed on each read: builds a SampleApp/image/ path under external storage and calls
     * mkdirs, whose result is ignored, so the same path is returned whether or not the folder was
     * created.
     */
    val imageDirectory: String
        get() {
            val file: String = Environment.getExternalStorageDirectory().toString() + "/SampleApp/image/"
            File(file).mkdirs()
            return file
        }

    /**
     * Parses a yyyy-MM-dd string in the default time zone into epoch millis for the start of that
     * day; here it sets the picker bounds.
     */
    fun parseDateToMillis(dateStr: String): Long {
        val dateFormat = SimpleDateFormat("yyyy-MM-dd")
        val date = dateFormat.parse(dateStr)
        return date.time
    }

    /**
     * Shows the progress dialog first; each branch that completes here hides it, while the avatar
     * branches leave it open for the Luban callbacks.
     */
    internal suspend fun saveInfo() {

        showProgressDialog()

        if (value == 0) {
            // Worked example: age 30 gives 206.9 − 20.1 = 186.8, sent as 186 after toInt
            // truncates.
            val age = AgeCalculator.calculateAge(birthday)
            val idealWeight = 206.9 - 0.67 * age
            // Requires a logged-in user, since the !! throws otherwise, and numeric height and
            // weight text, since toInt and toFloat throw NumberFormatException on empty or
            // non-numeric input. Sex is 1 when rbMan is checked, else 0.
            val response = RepositoryLocator.getMineRepository().setCustomer(
                APP.appInstance.user!!.user_id.toString(),
                APP.appInstance.user!!.phone_no,
                findViewById<EditText>(ViewIds.etName).text.toString(),
                if (findViewById<RadioButton>(ViewIds.rbMan).isChecked) 1 else 0,
                birthday,
                findViewById<EditText>(ViewIds.editHeight).text.toString().toInt(),
                findViewById<EditText>(ViewIds.editWeight).text.toString().toFloat(),
                60,
                idealWeight.toInt()
            )

            if (response is Result.Success) {
                if (! avatarPath.isNullOrEmpty()) {
                    // When avatarPath is set, the image is compressed and the rest of the
                    // flow, including dismissing the dialog, is left to UploadFileCallback.
                    Luban.with(this)
                        .ignoreBy(100)
                        .load(avatarPath)
                        .setTargetDir(imageDirectory)
                        .setCompressListener(UploadFileCallback(this@EditInfoActivity))
                        .launch()
                } else {
                    // The profile is fetched again after saving; the venue id is sent empty when
                    // APP has no venue.
                    val userInfo = RepositoryLocator.getMineRepository().getUserInfo(
                        APP.appInstance.user!!.user_id.toString(),
                        if (APP.appInstance.venue != null) APP.appInstance.venue!!.id.toString() else ""
                    )
                    if (userInfo is Result.Success) {
                        val userBean : UserBean = userInfo.data
                        Toast.makeText(this@EditInfoActivity, "保存成功", Toast.LENGTH_SHORT).show()
                        hideProgressDialog()
                        // The fetched bean replaces the app-wide user and is cached as JSON under
                        // the UserInfo key.
                        APP.appInstance.user = userBean
                        Analytics.put("UserInfo", JsonHelper.toJson(userBean))

                        val preferences = Analytics.prefs
                        // Routing: with no saved Venue preference and a non-empty rules_no list,
                        // the user goes to SelectMyVenueActivity; otherwise to MainActivity. The
                        // empty-string default keeps the !! from throwing when the key is absent.
                        var venue = preferences.getString("Venue", "")
                        if (venue!!.isEmpty()) {
                            if (userBean.rules_no.orEmpty().size > 0) {
                                startActivity(Intent(this@EditInfoActivity, SelectMyVenueActivity::class.java))
                            } else {
                                startActivity(Intent(this@EditInfoActivity, MainActivity::class.java))
                            }
                        } else {
                            startActivity(Intent(this@EditInfoActivity, MainActivity::class.java))
                        }
                        // finish runs after startActivity, so this screen leaves the back stack on
                        // every success route.
                        finish()
                    } else {
                        hideProgressDialog()
                        Toast.makeText(this@EditInfoActivity, "保存失败", Toast.LENGTH_SHORT).show()
                    }
                }
            } else {
                hideProgressDialog()
                Toast.makeText(this@EditInfoActivity, "保存失败，请重试", Toast.LENGTH_SHORT).show()
            }
        } else {
            // Registration path: the phone number comes from the PHONE extra, the other fields
            // from the same views as the update path.
            val phone = intent.getStringExtra("PHONE")
            val userName = findViewById<EditText>(ViewIds.etName).text.toString()
            val sex = if (findViewById<RadioButton>(ViewIds.rbMan).isChecked) 1 else 0
            val dob = birthday
            val height = findViewById<EditText>(ViewIds.editHeight).text.toString().toInt()
            val weight = findViewById<EditText>(ViewIds.editWeight).text.toString().toFloat()
            val registerResult =
                RepositoryLocator.getMineRepository().register(phone.toString(), userName, sex, dob, height, weight)
            // Any nonzero rst counts as failure; the early return keeps the later code from
            // reading registerResult.data.
            if (registerResult.rst != 0) {
                hideProgressDialog()
                Toast.makeText(this, "注册失败", Toast.LENGTH_SHORT).show()
                return // 直接return！
            }

            if (avatarPath.isNullOrEmpty()) {
                // Uses the new id from the registration response, so data must be non-null once
                // rst is 0.
                val userInfo = RepositoryLocator.getMineRepository().getUserInfo(
                    registerResult.data!!.id.toString(),
                    if (APP.appInstance.venue != null) APP.appInstance.venue!!.id.toString() else ""
                )
                if (userInfo is Result.Success) {
                    Toast.makeText(this@EditInfoActivity, "注册成功", Toast.LENGTH_SHORT).show()
                    APP.appInstance.user = userInfo.data
                    Analytics.put("UserInfo", JsonHelper.toJson(userInfo.data))
                    hideProgressDialog()
                    startActivity(Intent(this@EditInfoActivity, MainActivity::class.java))
                    finish()
                } else {
                    hideProgressDialog()
                    Toast.makeText(this@EditInfoActivity, "注册失败", Toast.LENGTH_SHORT).show()
                }
            } else {
                 // The registration result goes to UploadResultCallback along with the activity,
                 // which takes over once compression finishes.
                 Luban.with(this@EditInfoActivity)
                     .load(avatarPath)
                     .ignoreBy(100)
                     .setTargetDir(imageDirectory)
                     .setCompressListener(UploadResultCallback(this@EditInfoActivity, registerResult))
                     .launch()

            }
        }
    }
}
