package cn.pelvolor.takewithone.ui.main

import android.app.Dialog
import android.content.Intent
import android.view.View
import cn.pelvolor.takewithone.ui.mine.VenueSelectActivity

class VenueSelectDialogClickListener(
    val dialog: Dialog,
    val activity: MainActivity
) : View.OnClickListener {
    /**
     * Launches venue selection from the main activity and cancels the supplied dialog
     * after the start request.
     */
    override fun onClick(v: View?) {
        activity.apply {
            startActivity(Intent(this, VenueSelectActivity::class.java));
            dialog.cancel()
        }
    }
}
