package cn.pelvolor.takewithone.ui.main

import android.app.Dialog
import android.content.Intent
import android.view.View
import cn.pelvolor.takewithone.ui.mine.VipActivity

class VipDialogClickListener(val dialog: Dialog, val activity: MainActivity) :
    View.OnClickListener {
    /**
     * Opens the VIP screen using the main activity as context, leaving the dialog open.
     */
    override fun onClick(v: View?) {
        activity.apply {
            startActivity(Intent(this, VipActivity::class.java));
        }
    }
}
