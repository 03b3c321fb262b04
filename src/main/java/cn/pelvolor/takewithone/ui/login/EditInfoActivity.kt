package cn.pelvolor.takewithone.ui.login

import android.content.Intent
import android.widget.EditText
import android.widget.RadioButton
import android.widget.Toast
import cn.pelvolor.takewithone.APP
import cn.pelvolor.takewithone.base.BaseActivity
import cn.pelvolor.takewithone.data.UserBean
import cn.pelvolor.takewithone.ui.main.MainActivity
import unnamed.AgeCalculator
import unnamed.Analytics
import unnamed.ImageCompressor
import unnamed.JsonHelper
import unnamed.MineRepository
import unnamed.RepositoryLocator
import unnamed.Result
import unnamed.ViewIds

class EditInfoActivity : BaseActivity() {




    /**
     * Runs one of two flows picked by value: 0 updates the existing user, any other value
     * registers the phone number passed in the intent. Every exit path dismisses the progress
     * dialog shown here.
     */
    private suspend fun saveInfo() {

        showProgressDialog()

        if (value == 0) {
            val age = AgeCalculator.calculateAge(birthday)
            // Derived from age: for age 30, 206.9 - 0.67 * 30 = 186.8, passed to setCustomer as
            // 186 after toInt truncation.
            val idealWeight = 206.9 - 0.67 * age
            // Height and weight are parsed straight from the text fields, so empty or non-numeric
            // input throws NumberFormatException before any request is made.
            val response = RepositoryLocator.getRepository<MineRepository>().setCustomer(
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
                if (! birthdayFormatted.isNullOrEmpty()) {
                    // When birthdayFormatted is set, the image is compressed and the rest of the
                    // flow, including dismissing the dialog, is left to UploadFileCallback.
                    ImageCompressor.with(this)
                        .setMaxSize(100)
                        .load(birthdayFormatted)
                        .setTargetDir(imageDirectory)
                        .setCallback(UploadFileCallback(this@EditInfoActivity))
                        .launch()
                } else {
                    val userInfo = RepositoryLocator.getRepository<MineRepository>().getUserInfo(
                        APP.appInstance.user!!.user_id.toString(),
                        if (APP.appInstance.venue != null) APP.appInstance.venue!!.id.toString() else ""
                    )
                    if (userInfo is Result.Success) {
                        val userBean : UserBean = userInfo.data
                        Toast.makeText(this@EditInfoActivity, "保存成功", Toast.LENGTH_SHORT).show()
                        dismissProgressDialog()
                        // The in-memory user and the saved "UserInfo" JSON are both replaced so
                        // later screens see the same profile.
                        APP.appInstance.user = userBean
                        Analytics.saveObject("UserInfo", JsonHelper.toJson(userBean))

                        val preferences = Analytics.preferences
                        var venue = preferences.getString("Venue", "")
                        // With no saved venue, users who have rules_no entries must pick a venue
                        // first; everyone else goes straight to the main screen.
                        if (venue!!.isEmpty()) {
                            if (userBean.rules_no.size > 0) {
                                startActivity(Intent(this@EditInfoActivity, SelectMyVenueActivity::class.java))
                            } else {
                                startActivity(Intent(this@EditInfoActivity, MainActivity::class.java))
                            }
                        } else {
                            startActivity(Intent(this@EditInfoActivity, MainActivity::class.java))
                        }
                        // Finishing keeps this screen off the back stack after navigating away.
                        finish()
                    } else {
                        dismissProgressDialog()
                        Toast.makeText(this@EditInfoActivity, "保存失败", Toast.LENGTH_SHORT).show()
                    }
                }
            } else {
                dismissProgressDialog()
                Toast.makeText(this@EditInfoActivity, "保存失败，请重试", Toast.LENGTH_SHORT).show()
            }
        } else {
            val phone = intent.getStringExtra("PHONE")
            val userName = findViewById<EditText>(ViewIds.etName).text.toString()
            val sex = if (findViewById<RadioButton>(ViewIds.rbMan).isChecked) 1 else 0
            val dob = birthday
            val height = findViewById<EditText>(ViewIds.editHeight).text.toString().toInt()
            val weight = findViewById<EditText>(ViewIds.editWeight).text.toString().toFloat()
            val registerResult =
                RepositoryLocator.getRepository<MineRepository>().register(phone.toString(), userName, sex, dob, height, weight)
            // Any rst other than 0 ends the flow here, so registerResult.data is read below only
            // after a successful register.
            if (registerResult.rst != 0) {
                dismissProgressDialog()
                Toast.makeText(this, "注册失败", Toast.LENGTH_SHORT).show()
                return // 直接return！
            }

            if (birthdayFormatted.isNullOrEmpty()) {
                val userInfo = RepositoryLocator.getRepository<MineRepository>().getUserInfo(
                    registerResult.data!!.id.toString(),
                    if (APP.appInstance.venue != null) APP.appInstance.venue!!.id.toString() else ""
                )
                if (userInfo is Result.Success) {
                    Toast.makeText(this@EditInfoActivity, "注册成功", Toast.LENGTH_SHORT).show()
                    APP.appInstance.user = userInfo.data
                    Analytics.saveObject("UserInfo", JsonHelper.toJson(userInfo.data))
                    dismissProgressDialog()
                    startActivity(Intent(this@EditInfoActivity, MainActivity::class.java))
                    finish()
                } else {
                    dismissProgressDialog()
                    Toast.makeText(this@EditInfoActivity, "注册失败", Toast.LENGTH_SHORT).show()
                }
            } else {
                 // The register result goes to the callback, which finishes the flow once the
                 // compressed image is handled.
                 ImageCompressor.with(this@EditInfoActivity)
                     .load(birthdayFormatted)
                     .setMaxSize(100)
                     .setTargetDir(imageDirectory)
                     .setCallback(UploadResultCallback(this@EditInfoActivity, registerResult))
                     .launch()

            }
        }
    }
}
