package cn.pelvolor.takewithone.ui.main

import android.content.Intent
import android.view.View
import cn.pelvolor.takewithone.ui.mine.VipActivity

class VipClickListener(val activity: MainActivity) :
    View.OnClickListener {
    /**
     * Starts the VIP screen from the main activity; nothing is closed here.
     */
    override fun onClick(v: View?) {
        activity.apply {
            startActivity(Intent(this, VipActivity::class.java));
        }
    }
}
