/*
 * Collects one body-measurement record for the member passed in the intent and saves it. initData
 * fills in the title and today's date. save checks for a venue and a weight, then sends every
 * field as trimmed text through AddPhysicalTestDataCoroutine with an empty list as the last
 * argument. The screen closes when rst is 0.
 */
package cn.pelvolor.takewithone.ui.student.staminaTest

import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import cn.pelvolor.takewithone.APP
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.base.BaseActivity
import cn.pelvolor.takewithone.data.StudentBean
import cn.pelvolor.takewithone.respository.AddPhysicalTestDataCoroutine
import kotlinx.coroutines.launch
import unnamed.RepositoryLocator
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Enters one body-data (体测) record of the member given under "VALUE" (a StudentBean): the date
 * and the measures; the weight is required. Saved through addPhysicalTestData, then the screen closes.
 */
class InputDataActivity : BaseActivity() {
    /**
     * Set in initData from the "VALUE" extra; the cast throws if the extra is missing or is not a
     * StudentBean.
     */
    private lateinit var student: StudentBean

    override fun getLayoutId() = R.layout.activity_input_data

    /**
     * Reads a field's current text with surrounding spaces removed, so a weight of only spaces
     * counts as empty.
     */
    private fun text(id: Int) = findViewById<EditText>(id).text.toString().trim()

    override fun initData(savedInstanceState: Bundle?) {
        student = intent.getSerializableExtra("VALUE") as StudentBean
        findViewById<TextView>(R.id.titleText).text = student.name
        // Prefilled with today's date in yyyy-MM-dd; the user may change it, and the text is sent
        // as typed.
        findViewById<EditText>(R.id.etTime).setText(SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date()))
        findViewById<TextView>(R.id.back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.btnSave).setOnClickListener { save() }
    }

    private fun save() {
        // Without a venue the tap does nothing, not even a toast.
        val venue = APP.appInstance.venue ?: return
        if (text(R.id.etWeight).isEmpty()) {
            Toast.makeText(this, "请输入体重", Toast.LENGTH_SHORT).show()
            return
        }
        showProgressDialog("保存中")
        launch {
            // Any exception becomes null, so the progress dialog still closes and the failure
            // toast still shows.
            val response = try {
                AddPhysicalTestDataCoroutine(
                    RepositoryLocator.trainplanRepository, venue.id, student.id, text(R.id.etTime),
                    text(R.id.etWeight), text(R.id.etBodyFat), text(R.id.etWaistline), text(R.id.etBmi),
                    text(R.id.etVisceral), text(R.id.etMuscle), text(R.id.etBust), text(R.id.etHipline),
                    text(R.id.etThigh), text(R.id.etCalf), ArrayList()
                ).invoke()
            } catch (e: Exception) {
                null
            }
            hideProgressDialog()
            if (response?.rst == 0) {
                Toast.makeText(this@InputDataActivity, "保存成功", Toast.LENGTH_SHORT).show()
                finish()
            } else {
                // A null response from a thrown call falls back to 保存失败, while a server error
                // shows its own msg.
                Toast.makeText(this@InputDataActivity, response?.msg ?: "保存失败", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
