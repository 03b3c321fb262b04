/*
 * Updates a dialog's table of seven range labels when a radio choice changes. It picks the strings
 * by the age bracket the dialog already shows and by whether the checked button is rb_male. The
 * outcome of the check is stored in a shared Ref.BooleanRef, so any other code holding the same
 * box sees the new choice after each callback. Each callback also hides the ListView held in the
 * shared Ref.ObjectRef. The dialog's content must contain item_age and the seven age_20_* views,
 * because each lookup result is used directly.
 */
package cn.pelvolor.takewithone.ui.train

import android.app.Dialog
import android.view.View
import android.widget.ListView
import android.widget.RadioGroup
import android.widget.TextView
import cn.pelvolor.takewithone.R
import kotlin.jvm.internal.Ref

/**
 * The Ref holders let the listener write element in place, so whoever else holds the same box sees
 * the change.
 */
class MetronomeRadioCheckListener(
    private val flag: Ref.BooleanRef, private val listView: Ref.ObjectRef<View>,
    private val dialog: Dialog
) : RadioGroup.OnCheckedChangeListener {
    /**
     * Runs on each checked change of the group; a checkedId of -1 from a cleared group is not
     * rb_male, so it sets flag true.
     */
    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        // The flag is written first because every table row below reads it; any id other than
        // rb_male sets it true.
        if (checkedId != R.id.rb_male) {
            flag.element = true
        } else {
            flag.element = false
        }
        (listView.element as ListView).visibility = View.GONE
        // The bracket comes from the dialog's current item_age text, not from the radio group, so
        // the table follows whatever label is shown when the radio changes.
        val ageSize = dialog.findViewById<TextView>(R.id.item_age).text
        // Example: text "18~25" with rb_male checked gives flag false, so age_20_very_poor shows
        // "70~81" and age_20_normal "91~100"; with another button checked they show "72~87" and
        // "100~109".
        if (ageSize == "18~25") {
            // Every branch writes the same seven views in the same order; only the two strings per
            // row change, the first one used when flag is true.
            dialog.findViewById<TextView>(R.id.age_20_very_poor).text =
                if (flag.element) "72~87" else "70~81"
            dialog.findViewById<TextView>(R.id.age_20_poor).text =
                if (flag.element) "88~99" else "82~90"
            dialog.findViewById<TextView>(R.id.age_20_normal).text =
                if (flag.element) "100~109" else "91~100"
            dialog.findViewById<TextView>(R.id.age_20_good).text =
                if (flag.element) "110~117" else "101~106"
            dialog.findViewById<TextView>(R.id.age_20_excellent).text =
                if (flag.element) "118~127" else "107~117"
            dialog.findViewById<TextView>(R.id.age_20_elite_athlete).text =
                if (flag.element) "128~141" else "118~130"
            dialog.findViewById<TextView>(R.id.age_20_olympic_athlete).text =
                if (flag.element) "142~155" else "131~164"
        } else if (ageSize == "26~35") {
            dialog.findViewById<TextView>(R.id.age_20_very_poor).text =
                if (flag.element) "72~90" else "73~82"
            dialog.findViewById<TextView>(R.id.age_20_poor).text =
                if (flag.element) "91~102" else "83~90"
            dialog.findViewById<TextView>(R.id.age_20_normal).text =
                if (flag.element) "103~111" else "91~100"
            dialog.findViewById<TextView>(R.id.age_20_good).text =
                if (flag.element) "112~120" else "101~108"
            dialog.findViewById<TextView>(R.id.age_20_excellent).text =
                if (flag.element) "121~128" else "109~118"
            dialog.findViewById<TextView>(R.id.age_20_elite_athlete).text =
                if (flag.element) "129~140" else "119~129"
            dialog.findViewById<TextView>(R.id.age_20_olympic_athlete).text =
                if (flag.element) "141~154" else "130~164"
        } else if (ageSize == "36~45") {
            dialog.findViewById<TextView>(R.id.age_20_very_poor).text =
                if (flag.element) "74~92" else "72~85"
            dialog.findViewById<TextView>(R.id.age_20_poor).text =
                if (flag.element) "93~103" else "86~97"
            dialog.findViewById<TextView>(R.id.age_20_normal).text =
                if (flag.element) "104~110" else "98~104"
            dialog.findViewById<TextView>(R.id.age_20_good).text =
                if (flag.element) "111~119" else "105~112"
            dialog.findViewById<TextView>(R.id.age_20_excellent).text =
                if (flag.element) "120~129" else "113~119"
            dialog.findViewById<TextView>(R.id.age_20_elite_athlete).text =
                if (flag.element) "130~142" else "120~131"
            dialog.findViewById<TextView>(R.id.age_20_olympic_athlete).text =
                if (flag.element) "143~152" else "132~168"
        } else if (ageSize == "46~55") {
            dialog.findViewById<TextView>(R.id.age_20_very_poor).text =
                if (flag.element) "76~95" else "78~88"
            dialog.findViewById<TextView>(R.id.age_20_poor).text =
                if (flag.element) "96~105" else "89~98"
            dialog.findViewById<TextView>(R.id.age_20_normal).text =
                if (flag.element) "106~116" else "99~108"
            dialog.findViewById<TextView>(R.id.age_20_good).text =
                if (flag.element) "117~120" else "109~117"
            dialog.findViewById<TextView>(R.id.age_20_excellent).text =
                if (flag.element) "121~126" else "118~123"
            dialog.findViewById<TextView>(R.id.age_20_elite_athlete).text =
                if (flag.element) "127~137" else "124~134"
            dialog.findViewById<TextView>(R.id.age_20_olympic_athlete).text =
                if (flag.element) "138~152" else "135~158"
        } else if (ageSize == "56~65") {
            dialog.findViewById<TextView>(R.id.age_20_very_poor).text =
                if (flag.element) "74~96" else "72~88"
            dialog.findViewById<TextView>(R.id.age_20_poor).text =
                if (flag.element) "97~105" else "89~97"
            dialog.findViewById<TextView>(R.id.age_20_normal).text =
                if (flag.element) "106~112" else "98~104"
            dialog.findViewById<TextView>(R.id.age_20_good).text =
                if (flag.element) "113~118" else "105~112"
            dialog.findViewById<TextView>(R.id.age_20_excellent).text =
                if (flag.element) "119~128" else "113~121"
            dialog.findViewById<TextView>(R.id.age_20_elite_athlete).text =
                if (flag.element) "129~141" else "122~130"
            dialog.findViewById<TextView>(R.id.age_20_olympic_athlete).text =
                if (flag.element) "142~151" else "131~150"
        } else {
            // Any text matching none of the five brackets, including empty text, falls through to
            // this last set of strings.
            dialog.findViewById<TextView>(R.id.age_20_very_poor).text =
                if (flag.element) "73~92" else "72~88"
            dialog.findViewById<TextView>(R.id.age_20_poor).text =
                if (flag.element) "93~103" else "89~96"
            dialog.findViewById<TextView>(R.id.age_20_normal).text =
                if (flag.element) "104~116" else "97~103"
            dialog.findViewById<TextView>(R.id.age_20_good).text =
                if (flag.element) "117~122" else "104~113"
            dialog.findViewById<TextView>(R.id.age_20_excellent).text =
                if (flag.element) "123~128" else "114~121"
            dialog.findViewById<TextView>(R.id.age_20_elite_athlete).text =
                if (flag.element) "129~134" else "122~132"
            dialog.findViewById<TextView>(R.id.age_20_olympic_athlete).text =
                if (flag.element) "135~151" else "133~152"
        }
    }
}
