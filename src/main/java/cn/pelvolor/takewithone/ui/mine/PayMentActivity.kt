/*
 * Shows one of two success messages, picked by the ISFASTVIP extra; the back arrow and the done
 * button both just close the screen.
 */
package cn.pelvolor.takewithone.ui.mine

import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.base.BaseActivity

/**
 * The result screen after the training corner was opened; ISFASTVIP tells the seven-day trial
 * from a bought plan.
 */
class PayMentActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_pay_ment

    override fun initData(savedInstanceState: Bundle?) {
        // A missing extra counts as false, so the bought-plan message is shown.
        val isFastVip = intent.getBooleanExtra("ISFASTVIP", false)
        findViewById<ImageView>(R.id.ivBack).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tvPayResult).text = if (isFastVip) "七天免费试用已开通" else "训练角开通成功"
        findViewById<Button>(R.id.btnDone).setOnClickListener { finish() }
    }
}
