/*
 * Submits the bindHrSensor request with the picked selection, venue id, serial and number, then on
 * success toasts, cancels the dialog and reloads the current venue; otherwise it only toasts
 * failure.
 */
package cn.pelvolor.takewithone.ui.mine

import android.app.Dialog
import android.widget.Toast
import cn.pelvolor.takewithone.data.Venue
import unnamed.RepositoryLocator
import kotlin.jvm.internal.Ref

suspend fun editDeviceCoroutine(
    activity: MyDeviceActivity,
    venue: Venue,
    number: String,
    serial: String,
    selection: Ref.IntRef,
    dialog: Dialog
) {
    val mineRepository = RepositoryLocator.getMineRepository()
    val response = mineRepository.bindHrSensor(
        selection.element,
        venue.id.toString(),
        serial,
        number
    )
    // An rst of 0 counts as success; any other value leaves the dialog open.
    if (response.rst == 0) {
        Toast.makeText(activity, "编辑成功", Toast.LENGTH_SHORT).show()
        dialog.cancel()
        //刷新
        activity.loadCurrentVenue()
    } else {
        Toast.makeText(activity, "编辑失败", Toast.LENGTH_SHORT).show()
    }
}
