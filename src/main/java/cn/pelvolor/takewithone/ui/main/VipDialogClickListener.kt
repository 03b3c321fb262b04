package cn.pelvolor.takewithone.ui.main

import android.content.Intent
import android.view.View
import cn.pelvolor.takewithone.ui.mine.VipActivity

class VipDialogClickListener(val refreshBottomUiCoroutine: MainActivity.RefreshBottomUiCoroutine) :
    View.OnClickListener {
    /**
     * Opens the VIP screen using the coroutine's activity as context, leaving any dialog open.
     */
    override fun onClick(v: View?) {
        refreshBottomUiCoroutine.activity.apply {
            startActivity(Intent(this, VipActivity::class.java));
        }
    }
}
