/*
 * When the dialog shows, puts the picker on the target index and copies that index into the
 * selection ref.
 */
package cn.pelvolor.takewithone.ui.mine

import android.content.DialogInterface
import com.aigestudio.wheelpicker.WheelPicker
import kotlin.jvm.internal.Ref

class PickerShowListener( private val picker: WheelPicker, private val target: Ref.IntRef, private val selection: Ref.IntRef ) : DialogInterface.OnShowListener {

    override fun onShow(dialog: DialogInterface) {
        //需要设置选中哪一个
        picker.selectedItemPosition = target.element
        // Keeps selection right even if the user never scrolls.
        selection.element = target.element
    }

}
