/*
 * Fills list rows from UserValue items. Each row shows a name, an intensity percentage, two
 * calorie figures and a zero-padded timer count. It also shows a circular Picasso avatar and a
 * head background coloured by intensity band. viewType decides whether the normal drawables or the
 * _2x drawables are used. getLevel derives its result from the size of the items list passed to
 * the constructor.
 */
package unnamed

import android.widget.FrameLayout
import cn.pelvolor.takewithone.data.UserValue
import com.squareup.picasso.Picasso
import kotlinx.android.synthetic.main.item_user_value.view.*

class UserValueAdapter(integers: Array<Int?>, val items: MutableList<UserValue>) : BaseListAdapter<UserValue>(integers, items, null){


    override fun bindViewHolder(viewHolder: ViewHolder?, value: UserValue, position: Int, viewType: Int
    ) {
        viewHolder!!.itemView.txtName.text =value.name.toString()
        // Intensity is truncated to Int for the tests. Zero or below shows "00%", and a single
        // digit gets a leading zero, e.g. 7 gives "07%", while 45 gives "45%".
        viewHolder!!.itemView.txtIntensity.text = "${if (value.intensity.toInt() <= 0) "00" else if (value.intensity.toInt() < 10) "0${value.intensity}" else value.intensity}%"
        // Anything at or below zero shows "00". Every positive value goes through
        // NumberFormatter.formatDecimal, whichever branch it takes. The same rule applies to ck on
        // the next line.
        viewHolder!!.itemView.txtCalorie.text =  "${if (value.cle.toFloat() <= 0) "00" else if (value.cle.toFloat() < 10) "${NumberFormatter.formatDecimal(value.cle.toFloat())}" else NumberFormatter.formatDecimal(value.cle.toFloat())}"
        viewHolder!!.itemView.txtCalori.text =  "${if (value.ck.toFloat() <= 0) "00" else if (value.ck.toFloat() < 10) "${NumberFormatter.formatDecimal(value.ck.toFloat())}" else NumberFormatter.formatDecimal(value.ck.toFloat())}"
        // hr is truncated to Int, so 0 or below shows "00", 5 shows "05" and 120 shows "120".
        viewHolder!!.itemView.txtTimer.text = "${if (value.hr.toInt() > 0) "${if (value.hr.toInt() < 10) "0${value.hr.toInt()}" else value.hr.toInt()}" else "00"}"

        // Sex 1 picks the female default head, and any other value picks the male one. With a URL,
        // that default is also the placeholder while loading and the image shown on error.
        // CircleTransform is applied in all four cases.
        if(value.icon_url.isNullOrEmpty()){
            if (value.sex == 1){
                Picasso.get().load(R.mipmap.icon_head_default_female).transform(CircleTransform()).into(viewHolder!!.itemView.imvHead)
            }else{
                Picasso.get().load(R.mipmap.icon_head_default_male).transform(CircleTransform()).into(viewHolder!!.itemView.imvHead)
            }
        }else{
            if (value.sex == 1){
                Picasso.get().load(value.icon_url).placeholder(R.mipmap.icon_head_default_female).error(R.mipmap.icon_head_default_female).transform(CircleTransform()).into(viewHolder!!.itemView.imvHead)
            }else{
                Picasso.get().load(value.icon_url).placeholder(R.mipmap.icon_head_default_male).error(R.mipmap.icon_head_default_male).transform(CircleTransform()).into(viewHolder!!.itemView.imvHead)
            }
        }

        // In both branches, a zero hr gives the black translucent circle whatever the intensity.
        if (viewType == 0) {
            if(value.hr.toInt() == 0){
                viewHolder!!.itemView.rltHead.setBackgroundResource(R.drawable.circle_black_trans)
                // The cast throws if rltHead's parent does not give it FrameLayout.LayoutParams.
                val layoutParams = viewHolder!!.itemView.rltHead.layoutParams as FrameLayout.LayoutParams
                viewHolder!!.itemView.rltHead.layoutParams = layoutParams
            }else{
                // Bands: up to 39, 40 to 54, 55 to 69, 70 to 79, 80 to 89, then 90 and above. For
                // example, 62 gives orange_light. Negative values fall in the first band.
                if (value.intensity.toInt() <= 39) {
                    viewHolder!!.itemView.rltHead.setBackgroundResource(R.drawable.circle_green_lightest)
                } else if (value.intensity.toInt() <= 54) {
                    viewHolder!!.itemView.rltHead.setBackgroundResource(R.drawable.circle_green_light)
                } else if (value.intensity.toInt() <= 69) {
                    viewHolder!!.itemView.rltHead.setBackgroundResource(R.drawable.circle_orange_light)
                } else if (value.intensity.toInt() <= 79) {
                    viewHolder!!.itemView.rltHead.setBackgroundResource(R.drawable.circle_orange)
                } else if (value.intensity.toInt() <= 89) {
                    viewHolder!!.itemView.rltHead.setBackgroundResource(R.drawable.circle_red_light)
                } else {
                    viewHolder!!.itemView.rltHead.setBackgroundResource(R.drawable.circle_red)
                }
            }
        } else {
            if(value.hr.toInt() == 0){
                viewHolder!!.itemView.rltHead.setBackgroundResource(R.drawable.circle_black_trans)
            }else{
                if (value.intensity.toInt() <= 39) {
                    viewHolder!!.itemView.rltHead.setBackgroundResource(R.drawable.circle_green_lightest_2x)
                } else if (value.intensity.toInt() <= 54) {
                    viewHolder!!.itemView.rltHead.setBackgroundResource(R.drawable.circle_green_light_2x)
                } else if (value.intensity.toInt() <= 69) {
                    viewHolder!!.itemView.rltHead.setBackgroundResource(R.drawable.circle_orange_light_2x)
                } else if (value.intensity.toInt() <= 79) {
                    viewHolder!!.itemView.rltHead.setBackgroundResource(R.drawable.circle_orange_2x)
                } else if (value.intensity.toInt() <= 89) {
                    viewHolder!!.itemView.rltHead.setBackgroundResource(R.drawable.circle_red_light_2x)
                } else {
                    viewHolder!!.itemView.rltHead.setBackgroundResource(R.drawable.circle_red_2x)
                }
            }
        }
    }


    // Position is ignored, so every row gets the same level. The level comes from the list size:
    // 0–2 gives 0, 3–4 gives 1, 5–6 gives 2, 7–9 gives 3, 10–12 gives 4, 13–16 gives 5, 17–20
    // gives 6 and more gives 7. For example, 8 items give 3.
    override fun getLevel(position: Int): Int {
        if (items.size <= 2) {
            return 0
        }
        if (items.size <= 4) {
            return 1
        }
        if (items.size <= 6) {
            return 2
        }
        if (items.size <= 9) {
            return 3
        }
        if (items.size <= 12) {
            return 4
        }
        if (items.size <= 16) {
            return 5
        }
        if (items.size <= 20) {
            return 6
        }
        return 7

    }


}
