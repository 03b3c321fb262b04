/*
 * Wraps an inflated footer layout that holds a text label and a progress bar, and switches between
 * them to show a loading state. Both constructors run initView, which must finish before any other
 * method is called, because every view field is lateinit and is only set there. setState chooses
 * which child is visible, and the margin methods move foot_view.
 */
package cn.pelvolor.takewithone.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

class Footer : LinearLayout {
    private lateinit var context: Context
    private lateinit var footView: View
    private lateinit var progressBar: ProgressBar
    private lateinit var footTextView: TextView
    private lateinit var footText: String

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView(context)
    }

    fun showFootView() {
        this.footView.visibility = View.VISIBLE
    }

    fun initView(context: Context) {
        this.context = context
        this.footText = "查看更多"
        val footview =
            LayoutInflater.from(context).inflate(com.xys.libzxing.R.layout.widget_foot_view, null)
        // The layout's root must be a LinearLayout, or this cast throws.
        this.addView(footview as LinearLayout)
        footview.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        footView = footview.findViewById<View>(com.xys.libzxing.R.id.foot_view)
        progressBar = footview.findViewById<View>(com.xys.libzxing.R.id.progressbar) as ProgressBar
        footTextView = footview.findViewById<View>(com.xys.libzxing.R.id.footer_text) as TextView
    }

    fun hideFootView() {
        footView.visibility = View.GONE
    }

    fun getBottomMargin(): Int {
        // The cast assumes that foot_view's params are LinearLayout.LayoutParams, which means it
        // must sit in a LinearLayout.
        val lp = footView.layoutParams as LayoutParams
        return lp.bottomMargin
    }

    fun setBottomMargin(bottomMargin: Int) {
        "" + bottomMargin.toString()
        val lp = footView.layoutParams as LayoutParams
        lp.bottomMargin = bottomMargin
        // Reassigning the params makes the view request a new layout, so the changed margin takes
        // effect.
        footView.layoutParams = lp
    }


    fun setFootTextView(str: String) {
        footText = str
        footTextView.text = str
    }

    /**
     * Both children are hidden first and then one is shown. A state of 1 shows the "松开载入更多"
     * prompt, 2 shows only the progress bar, and any other value restores the "查看更多" label.
     */
    fun setState(state: Int) {
        // INVISIBLE rather than GONE keeps the children's space, so the footer does not change
        // height between states.
        footTextView.visibility = View.INVISIBLE
        progressBar.visibility = View.INVISIBLE

        if (state == 1) {
            footTextView.visibility = View.VISIBLE
            footTextView.setText("松开载入更多")
        } else if (state == 2) {
            progressBar.visibility = View.VISIBLE
        } else {
            footTextView.visibility = View.VISIBLE
            footTextView.setText("查看更多")
        }
    }
}
