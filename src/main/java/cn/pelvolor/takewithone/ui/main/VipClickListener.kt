package cn.pelvolor.takewithone.ui.main

import android.content.Intent
import android.view.View
import cn.pelvolor.takewithone.ui.mine.VipActivity

class VipClickListener(val refreshBottomUiCoroutine: MainActivity.RefreshBottomUiCoroutine) :
    View.OnClickListener {
    /**
     * Starts the VIP screen from the activity held by the coroutine; nothing is closed here.
     */
    override fun onClick(v: View?) {
        refreshBottomUiCoroutine.activity.apply {
            startActivity(Intent(this, VipActivity::class.java));
        }
    }
}
