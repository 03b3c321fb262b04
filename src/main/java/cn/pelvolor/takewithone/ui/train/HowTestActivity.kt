/*
 * Screen built from the activity_how_test layout that closes itself when its ivBack image is
 * tapped.
 */
package cn.pelvolor.takewithone.ui.train

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.base.BaseActivity

class HowTestActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_how_test
    }

    override fun initData(savedInstanceState: Bundle?) {
        // If the layout has no ivBack view, findViewById returns null and this call throws.
        findViewById<ImageView>(R.id.ivBack).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // finish() ends only this activity, so the user returns to the previous one.
                finish()
            }

        })
    }
}
