/*
 * Records each wheel selection into the shared index ref, which the show and confirm listeners
 * read later.
 */
package cn.pelvolor.takewithone.ui.mine

import com.aigestudio.wheelpicker.WheelPicker
import kotlin.jvm.internal.Ref

/** 滚轮选中项改变时记录当前索引 */
    class WheelSelectListener(
        private val index: Ref.IntRef,
    ) : WheelPicker.OnItemSelectedListener {
        override fun onItemSelected(picker: WheelPicker, data: Any?, position: Int) {
            index.element = position
        }
    }
