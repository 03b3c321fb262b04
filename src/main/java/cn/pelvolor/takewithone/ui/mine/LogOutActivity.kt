/*
 * Screen with two exits: the back icon just closes it, and the next button closes it and opens
 * LogOutAuthCodeActivity.
 */
package cn.pelvolor.takewithone.ui.mine

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.base.BaseActivity
import unnamed.ResourceIds

class LogOutActivity : BaseActivity(){
    private val ivLoginBack: ImageView
        get() = findViewById(ResourceIds.ivLoginBack)

    private val btnNext: Button
        get() = findViewById(ResourceIds.btnNext)

    override fun getLayoutId(): Int =R.layout.activity_log_out

    override fun initData(bundle: Bundle?) {

        ivLoginBack.setOnClickListener {
            finish()
        }
        btnNext.setOnClickListener{
            // finish only marks this screen to close, so the new activity still starts, and back
            // from it skips this screen.
            finish()
            startActivity(Intent(this, LogOutAuthCodeActivity::class.java))
        }
    }
}
