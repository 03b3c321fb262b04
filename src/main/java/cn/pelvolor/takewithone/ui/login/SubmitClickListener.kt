/*
 * Drives a two-step form from a single button. On the first step the button checks the name and
 * then moves to the second step. On the second step it checks height, weight and birthday and then
 * launches the submit coroutine. The only record of the active step is the first step layout's
 * visibility. A failed check shows a toast and returns without changing anything.
 */
package cn.pelvolor.takewithone.ui.login

import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import kotlinx.coroutines.launch
import unnamed.ResourceIds as ViewIds

class SubmitClickListener constructor(val host: EditInfoActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Any visibility other than VISIBLE, INVISIBLE included, counts as the second step.
        if (host.findViewById<ConstraintLayout>(ViewIds.clFirstStep).visibility == View.VISIBLE) {
            // 第一页的内容
            if (host.findViewById<EditText>(ViewIds.etName).text.isEmpty()) {
                Toast.makeText(host, "请输入用户名", Toast.LENGTH_SHORT).show()
                return
            }

            // 进入下一页
            host.findViewById<ConstraintLayout>(ViewIds.clFirstStep).visibility = View.GONE
            host.findViewById<ConstraintLayout>(ViewIds.clFinishStep).visibility = View.VISIBLE
            host.findViewById<TextView>(ViewIds.tvNext).text = "完成"
        } else {
            // 第二页的内容，要提交所有的信息
            if (host.findViewById<EditText>(ViewIds.editHeight).text.isEmpty()) {
                Toast.makeText(host, "请输入您的身高", Toast.LENGTH_SHORT).show()
                return
            }
            if (host.findViewById<EditText>(ViewIds.editWeight).text.isEmpty()) {
                Toast.makeText(host, "请输入您的体重", Toast.LENGTH_SHORT).show()
                return
            }
            if (host.findViewById<TextView>(ViewIds.tvitBirthday).text.isEmpty()) {
                Toast.makeText(host, "请选择您的生日", Toast.LENGTH_SHORT).show()
                return
            }
            // Stored before the launch, so it is already set when the submit coroutine starts.
            host.birthday = host.findViewById<TextView>(ViewIds.tvitBirthday).text.toString()

            host.launch(block = SubmitInfoCoroutine(this))
        }
    }
}
