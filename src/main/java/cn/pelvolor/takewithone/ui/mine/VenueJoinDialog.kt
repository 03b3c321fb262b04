/*
 * A confirm dialog for joining a venue. setData must be called before show, because both fields
 * are lateinit and show reads them; setData returns this so the two calls can be chained.
 */
package cn.pelvolor.takewithone.ui.mine

import android.app.Activity
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import cn.pelvolor.takewithone.data.QueryVenue

/**
 * Asks whether to join the tapped venue (the question VenueJoinDialogLambda asks); 确定 hands the
 * venue and the dialog to onJoinClick, 取消 closes it.
 */
class VenueJoinDialog(private val activity: Activity) {

    interface OnButtonClickListener {
        fun onJoinClick(data: QueryVenue, dialog: AlertDialog)
    }

    private lateinit var data: QueryVenue
    private lateinit var listener: OnButtonClickListener

    fun setData(data: QueryVenue, listener: OnButtonClickListener): VenueJoinDialog {
        this.data = data
        this.listener = listener
        return this
    }

    fun show() {
        val dialog = AlertDialog.Builder(activity)
            .setMessage("是否加入场馆<" + data.name + ">")
            .setNegativeButton("取消", CancelDialogListener)
            .create()
        // The positive button is added after create so that its handler can pass the built dialog
        // object to onJoinClick together with the venue.
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定") { _, _ -> listener.onJoinClick(data, dialog) }
        dialog.show()
    }
}
