/*
 * Handles the confirm button of the venue join dialog by launching joinVenueCoroutine for the
 * venue held in the shared reference.
 */
package cn.pelvolor.takewithone.ui.mine

import android.content.DialogInterface
import cn.pelvolor.takewithone.data.QueryVenue
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch

class VenueJoinConfirmListener (val dialogLambda: VenueJoinDialogLambda,
                                val venueRef: Ref.ObjectRef<QueryVenue>) : DialogInterface.OnClickListener{
    /**
     * The dialog and button index are not consulted, and the venue is read from venueRef only when
     * the button is pressed.
     */
    override fun onClick(di: DialogInterface?, i: Int) {
        // Joins the selected venue within the activity's coroutine scope
        dialogLambda.activity.launch { joinVenueCoroutine(venueRef.element, dialogLambda.activity) }
    }
}
