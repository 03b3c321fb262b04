/*
 * Singleton click listener whose onClick ignores the view and does nothing.
 */
package cn.pelvolor.takewithone.ui.mine

import android.view.View

/** 不做任何处理的点击监听器 */
    object NoOpClickListener : View.OnClickListener {
        override fun onClick(v: View?) = Unit
    }
