/*
 * Screen where the trainer writes a note for a student: it reads the student and optional id from
 * the launching intent and shows a live character count. On Next it passes id, student and note to
 * TrainReportActivity and closes itself.
 */
package cn.pelvolor.takewithone.ui.trainplan

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.base.BaseActivity
import cn.pelvolor.takewithone.data.StudentBean

class TrainerWordsActivity : BaseActivity() {
    lateinit var student: StudentBean
    /**
     * Stays empty when the launching intent has no "ID" extra, and is forwarded unchanged.
     */
    var studentId: String=""
    override fun getLayoutId(): Int {
        return R.layout.activity_trainer_words
    }

    override fun initData(mSavedInstanceState: Bundle?) {
        // The cast fails if the "Student" extra is absent, so callers must always supply it.
        student = intent.getSerializableExtra("Student") as StudentBean
        if(intent.hasExtra("ID")){
             studentId= intent.getStringExtra("ID").toString()
        }

        findViewById<ImageView>(R.id.ivBack).setOnClickListener { finish() }

        findViewById<TextView>(R.id.tvNext).setOnClickListener {
            var bundle = Bundle()
            bundle.putString("ID",studentId)
            bundle.putSerializable("Student",student)
            var eTContent=findViewById<EditText>(R.id.etContent)
            var content=""
            // Blank input still sends an empty string, so "Content" is always present for the
            // report screen.
            if(eTContent.text.toString().isNotEmpty()){
                content=eTContent.text.toString()
            }
            bundle.putString("Content", content)
            val intent= Intent(this@TrainerWordsActivity,TrainReportActivity::class.java)
            intent.putExtras(bundle)
            startActivity(intent)
            // Finishing removes this screen from the back stack, so going back from the report
            // skips it.
            finish()
        }

        findViewById<EditText>(R.id.etContent).addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                    // Shows the current text length against 100; for example, 37 typed characters
                    // show "37/100".
                    findViewById<TextView>(R.id.tvIndex).setText(s.toString().length.toString() + "/100")
                }

                override fun afterTextChanged(s: Editable?) {
                }
            })
    }

}
