/*
 * Confirms ending a marketing activity: confirm sends the id from the launching intent, with the
 * value 3, to the marketing repository in a coroutine; cancel just closes the screen.
 */
package cn.pelvolor.takewithone.ui.marketing

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.base.BaseActivity
import kotlinx.android.synthetic.main.pop_marketingbtn.*
import kotlinx.coroutines.launch
import unnamed.MarketingRepository
import unnamed.RepositoryLocator

class MarketingDleatActivity : BaseActivity() {

    //活动ID
    var activityId: Int = 0
    override fun getLayoutId(): Int {
        return R.layout.pop_marketingbtn
    }

    override fun initData(savedInstanceState: Bundle?) {
        // A missing extra yields 0, which is still sent on confirm.
        activityId = intent.getIntExtra("Activity_ID", 0)
        tvOk.setOnClickListener {
            stopActivity()
        }
        tvCancle.setOnClickListener { finish() }
    }

    //终止活动btn
    fun stopActivity(){
        launch {
            // Created lazily on first use and kept in RepositoryLocator for reuse.
            if (RepositoryLocator.marketingRepository == null)
                RepositoryLocator.marketingRepository = MarketingRepository()
            val takeWithOneResponse =
                RepositoryLocator.marketingRepository!!.setActivity(activityId, 3)
            // Only rst 0 counts as success; otherwise the screen stays open without a message.
            if (takeWithOneResponse.rst == 0) {
                Toast.makeText(this@MarketingDleatActivity, "活动终止成功", Toast.LENGTH_SHORT).show()
                startActivity(Intent(this@MarketingDleatActivity, MarKetingActivity::class.java))
                finish()

            }
        }
    }
}
