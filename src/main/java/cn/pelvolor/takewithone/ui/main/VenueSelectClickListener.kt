/*
 * Click handler that starts venue selection from the main activity, then cancels the dialog it was
 * constructed with, ignoring which view was clicked.
 */
package cn.pelvolor.takewithone.ui.main

import android.app.Dialog
import android.content.Intent
import android.view.View
import cn.pelvolor.takewithone.ui.mine.VenueSelectActivity

class VenueSelectClickListener(
    val dialog: Dialog,
    val activity: MainActivity
) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.apply {
            startActivity(Intent(this, VenueSelectActivity::class.java));
            dialog.cancel()
        }
    }
}
