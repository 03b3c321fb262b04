/*
 * When the dialog appears, scrolls the wheel picker to the position in the shared index ref and
 * copies that position into savedIndex, so both refs start out equal.
 */
package cn.pelvolor.takewithone.ui.mine

import android.content.DialogInterface
import com.aigestudio.wheelpicker.WheelPicker
import kotlin.jvm.internal.Ref

/** 弹窗显示时定位滚轮到当前值的监听器 */
    class DialogShowListener(
        private val picker: WheelPicker,
        private val index: Ref.IntRef,
        private val savedIndex: Ref.IntRef,
    ) : DialogInterface.OnShowListener {
        override fun onShow(dialog: DialogInterface?) {
            picker.setSelectedItemPosition(index.element)
            savedIndex.element = index.element
        }
    }
