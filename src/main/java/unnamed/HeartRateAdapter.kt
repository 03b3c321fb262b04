/*
 * Binds each HeartDeviceBean to a list row. Each row shows the user name, the heart-rate percent,
 * two values formatted by NumberFormatter, the heart rate, an avatar loaded through Picasso, and a
 * background drawable picked from the percent band. getItemViewType picks one of two row styles
 * for the whole list by its size. bindView runs the same steps for both styles, differing only in
 * the background drawable set and in which listener classes drive the heart pulse. The pulse
 * animator is stored in the ivHeart view's tag, so it stays with the recycled view rather than
 * with the bean, and later binds of that view reuse it.
 */
package unnamed

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.data.HeartDeviceBean
import com.squareup.picasso.Picasso

/**
 * beans is kept as a property so getItemViewType can read the list size; the same list is also
 * handed to BaseListAdapter together with layoutIds.
 */
class HeartRateAdapter(
    layoutIds: Array<Int?>,
    private val beans: List<HeartDeviceBean>
) : BaseListAdapter<HeartDeviceBean>(layoutIds, beans, null) {

    /**
     * Expects bean.mUser to be non-null: every branch dereferences it with !!, which throws
     * NullPointerException otherwise. Views are looked up with findViewById on each bind and are
     * not cached.
     */
    override fun bindView(holder: ViewHolder, bean: HeartDeviceBean, position: Int, type: Int) {
        if (type == 0) {
            holder.itemView.findViewById<TextView>(R.id.userName).text = bean.mUser!!.name.toString()
            // Pads one-digit positive percents with a leading zero and shows any value of zero or
            // below as 00: 7 gives 07%, 65 gives 65%, 0 or -3 gives 00%.
            holder.itemView.findViewById<TextView>(R.id.userHrPercent).text =
                "${if (bean.curPecent > 0)
                    if (bean.curPecent < 10) "0" + bean.curPecent else bean.curPecent else "00"}%"
            // A positive value goes through NumberFormatter.format whichever side of 10 it falls
            // on; zero or a negative value shows the literal 00. The cl2 line below follows the
            // same rule for curCk.
            holder.itemView.findViewById<TextView>(R.id.cl1).text =
                "${if (bean.curCal > 0) if (bean.curCal < 10) NumberFormatter.format(bean.curCal) else NumberFormatter.format(bean.curCal) else "00"}"
            holder.itemView.findViewById<TextView>(R.id.cl2).text =
                "${if (bean.curCk > 0) if (bean.curCk < 10) NumberFormatter.format(bean.curCk) else NumberFormatter.format(bean.curCk) else "00"}"
            // Same padding as the percent but without the % sign: 8 gives 08, 120 gives 120, 0
            // gives 00.
            holder.itemView.findViewById<TextView>(R.id.tvHr).text =
                "${if (bean.curHr > 0) if (bean.curHr < 10) "0" + bean.curHr else bean.curHr else "00"}"
            // With a null or empty icon_url, a bundled drawable is shown: ic_mr when sex is 1 and
            // ic_man for any other value. With a URL, that same drawable serves as the placeholder
            // while loading and as the fallback on error. Every path passes the image through
            // CircleTransform before loading it into iv.
            when (bean.mUser!!.icon_url.isNullOrEmpty()) {
                true -> {
                    if (bean.mUser!!.sex == 1) {
                        Picasso.get().load(R.drawable.ic_mr).apply {
                            transform(CircleTransform())
                        }.into(holder.itemView.findViewById<ImageView>(R.id.iv))
                    } else
                        Picasso.get().load(R.drawable.ic_man).apply {
                            transform(CircleTransform())
                        }.into(holder.itemView.findViewById<ImageView>(R.id.iv))
                }
                false -> {
                    if (bean.mUser!!.sex == 1) {
                        Picasso.get().load(bean.mUser!!.icon_url).placeholder(R.drawable.ic_mr)
                            .error(R.drawable.ic_mr).apply {
                                transform(CircleTransform())
                            }.into(holder.itemView.findViewById<ImageView>(R.id.iv))
                    } else Picasso.get().load(bean.mUser!!.icon_url).placeholder(R.drawable.ic_man)
                        .error(R.drawable.ic_man).apply {
                            transform(CircleTransform())
                        }.into(holder.itemView.findViewById<ImageView>(R.id.iv))
                }
            }
            // status 0 gets a fixed background and starts no pulse. Any other status pulses the
            // heart and colors the card by percent. An animator already stored in the tag from an
            // earlier bind is left untouched on the status 0 path.
            if (bean.status == 0) {
                holder.itemView.findViewById<RelativeLayout>(R.id.container).setBackgroundResource(R.drawable.card_item_bg3)
            } else {
                // The tag caches one animator per ivHeart view, created on the first bind of that
                // view with a non-zero status. The tag must hold only a ValueAnimator, or the cast
                // in the else branch throws ClassCastException.
                if (holder.itemView.findViewById<ImageView>(R.id.ivHeart).tag == null) {
                    // One 500 ms pulse scaling from 1.0 up to 1.2 and back. It does not repeat, so
                    // each bind triggers at most one beat.
                    val valueAnimator = ValueAnimator.ofFloat(1.0f, 1.2f, 1.0f).setDuration(500)
                    valueAnimator.addUpdateListener(ScaleUpdateListener(holder))
                    // Resetting to 1.0 on end leaves the heart at normal size even when the
                    // animation is cancelled partway, since cancelling also reports the end.
                    valueAnimator.addListener(ResetScaleListener(holder))
                    valueAnimator.start()
                    holder.itemView.findViewById<ImageView>(R.id.ivHeart).tag = valueAnimator
                } else {
                    // Restarts only when idle, so a rebind that arrives mid-pulse, for example
                    // from a quick data update, does not cut the current beat short.
                    if (!(holder.itemView.findViewById<ImageView>(R.id.ivHeart).tag
                                as ValueAnimator).isRunning
                    ) (holder.itemView.findViewById<ImageView>(R.id.ivHeart).tag
                            as ValueAnimator)
                        .start()
                }
                // Bands on curPecent: 39 or less (negative values included), 40 to 54, 55 to 69,
                // 70 to 79, 80 to 89, and 90 or more in the final else. For example, 72 falls into
                // 70..79 and gets heart_rate_bg_orange.
                if (bean.curPecent <= 39) {
                    holder.itemView.findViewById<RelativeLayout>(R.id.container).setBackgroundResource(R.drawable.heart_rate_bg_gray)
                } else if (bean.curPecent in 40..54) {
                    holder.itemView.findViewById<RelativeLayout>(R.id.container).setBackgroundResource(R.drawable.heart_rate_bg_blue)
                } else if (bean.curPecent in 55..69) {
                    holder.itemView.findViewById<RelativeLayout>(R.id.container).setBackgroundResource(R.drawable.heart_rate_bg_green)
                } else if (bean.curPecent in 70..79) {
                    holder.itemView.findViewById<RelativeLayout>(R.id.container).setBackgroundResource(R.drawable.heart_rate_bg_orange)
                } else if (bean.curPecent in 80..89) {
                    holder.itemView.findViewById<RelativeLayout>(R.id.container).setBackgroundResource(R.drawable.heart_rate_bg_red)
                } else {
                    holder.itemView.findViewById<RelativeLayout>(R.id.container).setBackgroundResource(R.drawable.heart_rate_bg_deep_red)
                }
            }
        } else {
            // Type 1 binds the text fields and the avatar exactly as type 0 does. Only the pulse
            // listener classes and the background set below differ.
            holder.itemView.findViewById<TextView>(R.id.userName).text = bean.mUser!!.name.toString()
            holder.itemView.findViewById<TextView>(R.id.userHrPercent).text =
                "${if (bean.curPecent > 0)
                    if (bean.curPecent < 10) "0" + bean.curPecent else bean.curPecent else "00"}%"
            holder.itemView.findViewById<TextView>(R.id.cl1).text =
                "${if (bean.curCal > 0) if (bean.curCal < 10) NumberFormatter.format(bean.curCal) else NumberFormatter.format(bean.curCal) else "00"}"
            holder.itemView.findViewById<TextView>(R.id.cl2).text =
                "${if (bean.curCk > 0) if (bean.curCk < 10) NumberFormatter.format(bean.curCk) else NumberFormatter.format(bean.curCk) else "00"}"
            holder.itemView.findViewById<TextView>(R.id.tvHr).text =
                "${if (bean.curHr > 0) if (bean.curHr < 10) "0" + bean.curHr else bean.curHr else "00"}"
            when (bean.mUser!!.icon_url.isNullOrEmpty()) {
                true -> {
                    if (bean.mUser!!.sex == 1) {
                        Picasso.get().load(R.drawable.ic_mr).apply {
                            transform(CircleTransform())
                        }.into(holder.itemView.findViewById<ImageView>(R.id.iv))
                    } else
                        Picasso.get().load(R.drawable.ic_man).apply {
                            transform(CircleTransform())
                        }.into(holder.itemView.findViewById<ImageView>(R.id.iv))
                }
                false -> {
                    if (bean.mUser!!.sex == 1) {
                        Picasso.get().load(bean.mUser!!.icon_url).placeholder(R.drawable.ic_mr)
                            .error(R.drawable.ic_mr).apply {
                                transform(CircleTransform())
                            }.into(holder.itemView.findViewById<ImageView>(R.id.iv))
                    } else Picasso.get().load(bean.mUser!!.icon_url).placeholder(R.drawable.ic_man)
                        .error(R.drawable.ic_man).apply {
                            transform(CircleTransform())
                        }.into(holder.itemView.findViewById<ImageView>(R.id.iv))
                }
            }
            if (bean.status == 0) {
                holder.itemView.findViewById<RelativeLayout>(R.id.container).setBackgroundResource(R.drawable.card_item_bg3)
            } else {
                if (holder.itemView.findViewById<ImageView>(R.id.ivHeart).tag == null) {
                    val valueAnimator = ValueAnimator.ofFloat(1.0f, 1.2f, 1.0f).setDuration(500)
                    // ScaleUpdateListener2 and ResetScaleEndListener do the same work as the
                    // listener pair used for type 0.
                    valueAnimator.addUpdateListener(ScaleUpdateListener2(holder))
                    valueAnimator.addListener(ResetScaleEndListener(holder))
                    valueAnimator.start()
                    holder.itemView.findViewById<ImageView>(R.id.ivHeart).tag = valueAnimator
                } else {
                    if (!(holder.itemView.findViewById<ImageView>(R.id.ivHeart).tag
                                as ValueAnimator).isRunning
                    ) (holder.itemView.findViewById<ImageView>(R.id.ivHeart).tag
                            as ValueAnimator)
                        .start()
                }
                // Same percent bands as type 0, mapped to card_item_bg_0 through card_item_bg_5;
                // for example, 85 selects card_item_bg_4.
                if (bean.curPecent <= 39) {
                    holder.itemView.findViewById<RelativeLayout>(R.id.container)
                        .setBackgroundResource(R.drawable.card_item_bg_0)
                } else if (bean.curPecent in 40..54) {
                    holder.itemView.findViewById<RelativeLayout>(R.id.container)
                        .setBackgroundResource(R.drawable.card_item_bg_1)
                } else if (bean.curPecent in 55..69) {
                    holder.itemView.findViewById<RelativeLayout>(R.id.container)
                        .setBackgroundResource(R.drawable.card_item_bg_2)
                } else if (bean.curPecent in 70..79) {
                    holder.itemView.findViewById<RelativeLayout>(R.id.container)
                        .setBackgroundResource(R.drawable.card_item_bg_3)
                } else if (bean.curPecent in 80..89) {
                    holder.itemView.findViewById<RelativeLayout>(R.id.container)
                        .setBackgroundResource(R.drawable.card_item_bg_4)
                } else {
                    holder.itemView.findViewById<RelativeLayout>(R.id.container)
                        .setBackgroundResource(R.drawable.card_item_bg_5)
                }
            }
        }
    }

    /**
     * Drives the pulse frame by frame on whatever row the holder currently shows.
     */
    class ScaleUpdateListener(private val viewHolder: ViewHolder) :
        ValueAnimator.AnimatorUpdateListener {
        override fun onAnimationUpdate(animation: ValueAnimator) {
            // The cast holds because the animator is built with ofFloat. The value is copied to
            // both axes so the heart scales evenly.
            val currentValue = animation.animatedValue as Float
            viewHolder.itemView.findViewById<ImageView>(R.id.ivHeart).scaleX = currentValue
            viewHolder.itemView.findViewById<ImageView>(R.id.ivHeart).scaleY = currentValue
        }
    }

    /**
     * Puts ivHeart back to scale 1.0 when a type 0 pulse ends.
     */
    class ResetScaleListener(private val viewHolder: ViewHolder) : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator?) {
            super.onAnimationEnd(animation)
            viewHolder.itemView.findViewById<ImageView>(R.id.ivHeart).scaleX = 1.0f
            viewHolder.itemView.findViewById<ImageView>(R.id.ivHeart).scaleY = 1.0f
        }
    }

    /**
     * Type 1 counterpart of ResetScaleListener, restoring ivHeart to scale 1.0 on end.
     */
    class ResetScaleEndListener(private val viewHolder: ViewHolder) : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator?) {
            super.onAnimationEnd(animation)
            viewHolder.itemView.findViewById<ImageView>(R.id.ivHeart).scaleX = 1.0f
            viewHolder.itemView.findViewById<ImageView>(R.id.ivHeart).scaleY = 1.0f
        }
    }

    /**
     * Type 1 counterpart of ScaleUpdateListener, copying each animated value to both scale axes.
     */
    class ScaleUpdateListener2(private val viewHolder: ViewHolder) :
        ValueAnimator.AnimatorUpdateListener {
        override fun onAnimationUpdate(animation: ValueAnimator) {
            val currentValue = animation.animatedValue as Float
            viewHolder.itemView.findViewById<ImageView>(R.id.ivHeart).scaleX = currentValue
            viewHolder.itemView.findViewById<ImageView>(R.id.ivHeart).scaleY = currentValue
        }
    }


    /**
     * Depends only on the list size, never on position, so all rows share one type. Six or fewer
     * beans give type 0 and seven or more give type 1, so growing the list from 6 to 7 beans
     * switches every row to the type 1 backgrounds.
     */
    override fun getItemViewType(position: Int): Int {
        return if (beans.size <= 6) {
            0
        } else {
            1
        }
    }
}
