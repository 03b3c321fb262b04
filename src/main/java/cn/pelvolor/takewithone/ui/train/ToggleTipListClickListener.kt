/*
 * Lets one button show or hide a list of tips inside a dialog, and fills the dialog's seven range
 * rows when a tip is picked. Each outer click points the list at the current adapter, flips its
 * visibility and installs a fresh item listener. That item listener copies the picked tip into the
 * dialog and writes one of six sets of ranges, chosen by the tip text and a shared flag. It then
 * hides the list. The list, adapter, tips and flag all sit in Ref holders and are read at click
 * time, so the caller can swap them after building the listener.
 */
package cn.pelvolor.takewithone.ui.train

import android.app.Dialog
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import cn.pelvolor.takewithone.R
import kotlin.jvm.internal.Ref

/**
 * All five inputs are shared with the caller. The tips list must line up with the adapter's items
 * by position, because a clicked item's index is used to read from it.
 */
class ToggleTipListClickListener(
    private val listHolder: Ref.ObjectRef<ListView>,
    private val adapterHolder: Ref.ObjectRef<ArrayAdapter<*>>,
    private val tipsHolder: Ref.ObjectRef<List<String>>,
    private val dialog: Dialog,
    private val settings: Ref.BooleanRef
) : View.OnClickListener {
    /**
     * The adapter is set before the list is made visible, so the first reveal already shows the
     * items the adapter holds at that moment.
     */
    override fun onClick(v: View?) {
        listHolder.element.adapter = adapterHolder.element
        // Only GONE counts as hidden. A list left VISIBLE or INVISIBLE is set to GONE, so a list
        // that starts INVISIBLE needs two clicks to show.
        if (listHolder.element.visibility == View.GONE) {
            listHolder.element.visibility = View.VISIBLE
        } else {
            listHolder.element.visibility = View.GONE
        }

        // A ListView keeps a single item listener, so this replaces the one set by the previous
        // click instead of adding another. The index is the clicked position and must fall within
        // the tips list, or the lookup throws.
        listHolder.element.setOnItemClickListener { parent, view, index, l ->
            val message = "showStrongTipDialog: ${tipsHolder.element[index]}"
            // The same tip string is shown in current_tip and then matched exactly against the age
            // labels below. All eight ids used here must exist in the dialog's content view.
            dialog.findViewById<TextView>(R.id.current_tip).text = tipsHolder.element[index]

            // Fill the seven range rows for the chosen age group
            when (tipsHolder.element[index]) {
                "18~25" -> {
                    // Each row has two sets of ranges, and settings.element is read on each item
                    // click, not when the listener is built. For example, "18~25" fills row one
                    // with "72~87" when enabled and "70~81" otherwise. All seven rows are always
                    // written, so no text is left over from an earlier choice.
                    dialog.findViewById<TextView>(R.id.textView1).text =
                        if (settings.element) "72~87" else "70~81"
                    // In every branch and for both flag values, the rows are contiguous: each
                    // upper bound is one below the next row's lower bound, as "72~87" then "88~99"
                    // here. Changing one bound therefore means changing its neighbour too.
                    dialog.findViewById<TextView>(R.id.textView2).text =
                        if (settings.element) "88~99" else "82~90"
                    dialog.findViewById<TextView>(R.id.textView3).text =
                        if (settings.element) "100~109" else "91~100"
                    dialog.findViewById<TextView>(R.id.textView4).text =
                        if (settings.element) "110~117" else "101~106"
                    dialog.findViewById<TextView>(R.id.textView5).text =
                        if (settings.element) "118~127" else "107~117"
                    dialog.findViewById<TextView>(R.id.textView6).text =
                        if (settings.element) "128~141" else "118~130"
                    dialog.findViewById<TextView>(R.id.textView7).text =
                        if (settings.element) "142~155" else "131~164"
                }
                "26~35" -> {
                    // Same pattern with this group's values: with settings.element true row one
                    // reads "72~90", and with it false "73~82".
                    dialog.findViewById<TextView>(R.id.textView1).text =
                        if (settings.element) "72~90" else "73~82"
                    dialog.findViewById<TextView>(R.id.textView2).text =
                        if (settings.element) "91~102" else "83~90"
                    dialog.findViewById<TextView>(R.id.textView3).text =
                        if (settings.element) "103~111" else "91~100"
                    dialog.findViewById<TextView>(R.id.textView4).text =
                        if (settings.element) "112~120" else "101~108"
                    dialog.findViewById<TextView>(R.id.textView5).text =
                        if (settings.element) "121~128" else "109~118"
                    dialog.findViewById<TextView>(R.id.textView6).text =
                        if (settings.element) "129~140" else "119~129"
                    dialog.findViewById<TextView>(R.id.textView7).text =
                        if (settings.element) "141~154" else "130~164"
                }
                "36~45" -> {
                    // Third group; for example, row seven reads "143~152" with the flag set and
                    // "132~168" without it.
                    dialog.findViewById<TextView>(R.id.textView1).text =
                        if (settings.element) "74~92" else "72~85"
                    dialog.findViewById<TextView>(R.id.textView2).text =
                        if (settings.element) "93~103" else "86~97"
                    dialog.findViewById<TextView>(R.id.textView3).text =
                        if (settings.element) "104~110" else "98~104"
                    dialog.findViewById<TextView>(R.id.textView4).text =
                        if (settings.element) "111~119" else "105~112"
                    dialog.findViewById<TextView>(R.id.textView5).text =
                        if (settings.element) "120~129" else "113~119"
                    dialog.findViewById<TextView>(R.id.textView6).text =
                        if (settings.element) "130~142" else "120~131"
                    dialog.findViewById<TextView>(R.id.textView7).text =
                        if (settings.element) "143~152" else "132~168"
                }
                "46~55" -> {
                    // Fourth group, same pattern; with the flag set, row one reads "76~95" and row
                    // seven "138~152".
                    dialog.findViewById<TextView>(R.id.textView1).text =
                        if (settings.element) "76~95" else "78~88"
                    dialog.findViewById<TextView>(R.id.textView2).text =
                        if (settings.element) "96~105" else "89~98"
                    dialog.findViewById<TextView>(R.id.textView3).text =
                        if (settings.element) "106~116" else "99~108"
                    dialog.findViewById<TextView>(R.id.textView4).text =
                        if (settings.element) "117~120" else "109~117"
                    dialog.findViewById<TextView>(R.id.textView5).text =
                        if (settings.element) "121~126" else "118~123"
                    dialog.findViewById<TextView>(R.id.textView6).text =
                        if (settings.element) "127~137" else "124~134"
                    dialog.findViewById<TextView>(R.id.textView7).text =
                        if (settings.element) "138~152" else "135~158"
                }
                "56~65" -> {
                    // Fifth group. It is the last exact label, so any other tip text reaches the
                    // else branch.
                    dialog.findViewById<TextView>(R.id.textView1).text =
                        if (settings.element) "74~96" else "72~88"
                    dialog.findViewById<TextView>(R.id.textView2).text =
                        if (settings.element) "97~105" else "89~97"
                    dialog.findViewById<TextView>(R.id.textView3).text =
                        if (settings.element) "106~112" else "98~104"
                    dialog.findViewById<TextView>(R.id.textView4).text =
                        if (settings.element) "113~118" else "105~112"
                    dialog.findViewById<TextView>(R.id.textView5).text =
                        if (settings.element) "119~128" else "113~121"
                    dialog.findViewById<TextView>(R.id.textView6).text =
                        if (settings.element) "129~141" else "122~130"
                    dialog.findViewById<TextView>(R.id.textView7).text =
                        if (settings.element) "142~151" else "131~150"
                }
                else -> {
                    // Reached by any tip not equal to one of the five labels above, including text
                    // that differs only in spacing or symbols, so every pick still fills all seven
                    // rows.
                    dialog.findViewById<TextView>(R.id.textView1).text =
                        if (settings.element) "73~92" else "72~88"
                    dialog.findViewById<TextView>(R.id.textView2).text =
                        if (settings.element) "93~103" else "89~96"
                    dialog.findViewById<TextView>(R.id.textView3).text =
                        if (settings.element) "104~116" else "97~103"
                    dialog.findViewById<TextView>(R.id.textView4).text =
                        if (settings.element) "117~122" else "104~113"
                    dialog.findViewById<TextView>(R.id.textView5).text =
                        if (settings.element) "123~128" else "114~121"
                    dialog.findViewById<TextView>(R.id.textView6).text =
                        if (settings.element) "129~134" else "122~132"
                    dialog.findViewById<TextView>(R.id.textView7).text =
                        if (settings.element) "135~151" else "133~152"
                }
            }
            // Closing the list after a pick leaves it GONE, so the next click on the toggle button
            // shows it again rather than hiding it.
            listHolder.element.visibility = View.GONE
        }
    }
}
