/*
 * Serves as an (item, index) callback that casts the item to QueryVenue and shows a confirmation
 * dialog naming it. The confirm button goes to VenueJoinConfirmListener and the cancel button to
 * CancelDialogListener.
 */
package cn.pelvolor.takewithone.ui.mine

import androidx.appcompat.app.AlertDialog
import cn.pelvolor.takewithone.data.QueryVenue
import kotlin.jvm.internal.Ref

class VenueJoinDialogLambda (val activity: SearchVenueActivity) : Function2<Any, Int, Unit>{

    override operator fun invoke(venue : Any, index: Int) {
        showJoinConfirmDialog (venue, index)
    }

    fun showJoinConfirmDialog(o: Any, i: Int) {
        // A Ref wraps the venue so that the confirm listener can read it later.
        val  venueRef = Ref.ObjectRef<QueryVenue>().apply {
            // The cast throws ClassCastException for any item that is not a QueryVenue.
            element = o as QueryVenue
        }
        val builder = AlertDialog.Builder(this.activity)
        builder.setMessage("是否加入场馆<" + venueRef.element.name + ">")
        builder.setPositiveButton("确定",  VenueJoinConfirmListener(this,venueRef))
        builder.setNegativeButton("取消", CancelDialogListener)
        builder.create().show()
    }
}
