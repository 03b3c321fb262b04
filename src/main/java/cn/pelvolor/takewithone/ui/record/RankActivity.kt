/*
 * Shows a venue's monthly ranking list with two orderings, one by ck and one by cle, switched by
 * two tabs. initData sets up the list, the venue header and the tab listeners, then fetches the
 * month's ranks in a coroutine. It sorts the result into two stored lists and shows the ck one
 * first. displayList is shared by reference with the adapter, so each tab click refills it and
 * then calls refreshHeader. refreshHeader searches displayList for the logged-in user to fill the
 * personal row, so it must run after displayList holds the ordering that matches its flag.
 */
package cn.pelvolor.takewithone.ui.record

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.pelvolor.takewithone.APP
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.base.BaseActivity
import cn.pelvolor.takewithone.data.RankBean

import com.squareup.picasso.Picasso

import java.util.Comparator

import kotlinx.coroutines.launch

import unnamed.CircleTransform
import unnamed.DateFormatter
import unnamed.NumberFormatter
import unnamed.RankListAdapter as RankAdapter
import unnamed.RepositoryLocator as RepositoryHolder
import unnamed.Result
import unnamed.VenueRepository

class RankActivity : BaseActivity() {
    /**
     * Holds DateFormatter's current year-month with "-01" appended, and is sent as the month
     * argument of getRankList.
     */
    private var currentMonth = ""
    /**
     * Both lists are filled only after a successful fetch; until then, or after a failed fetch,
     * either tab shows an empty list.
     */
    private val ckRanks = mutableListOf<RankBean>()
    private val cleRanks = mutableListOf<RankBean>()
    /**
     * The adapter keeps this same list instance, so the visible rows change only by clearing and
     * refilling it and then calling notifyDataSetChanged. refreshHeader casts every element to
     * RankBean, so nothing else may be added.
     */
    private val displayList = mutableListOf<Any>()
    /**
     * showCk on this adapter decides whether rows are drawn for the ck or the cle ordering, and it
     * is switched together with displayList.
     */
    private val adapter = RankAdapter(arrayOf(R.layout.item_rank), displayList)

    override fun getLayoutId(): Int {
        return R.layout.activity_rank
    }

    override fun initData(savedInstanceState: Bundle?) {
        findViewById<RecyclerView>(R.id.rvContent).also {
            it.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
            it.setHasFixedSize(true)

            // Set before any data arrives so the first rows drawn match the default CK tab.
            adapter.showCk = true
            it.adapter = adapter
        }

        currentMonth = DateFormatter.getCurrentYearMonth() + "-01"

        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            finish()
        }

        APP.instance.venue?.let {
            findViewById<TextView>(R.id.tvVenueName).text = it.name
            // A null or empty logo_url loads the bundled logo directly. Otherwise the remote logo
            // uses the same bundled image as placeholder and on error.
            if (it.logo_url.isNullOrEmpty()) {
                Picasso.get().load(R.mipmap.ic_venue_logo).transform(CircleTransform())
                    .into(findViewById<ImageView>(
                        R.id.ivLogo))
            } else {
                Picasso.get().load(it.logo_url).transform(CircleTransform())
                    .placeholder(R.mipmap.ic_venue_logo).error(R.mipmap.ic_venue_logo)
                    .into(findViewById<ImageView>(R.id.ivLogo))
            }
        }

        // Gives the default CK tab styling on start; it matches what the llCK listener applies, so
        // both must be changed together.
        findViewById<TextView>(R.id.tvCK).setTextColor(Color.parseColor("#e0e0e0"))
        findViewById<View>(R.id.vCkLine).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvCal).setTextColor(Color.parseColor("#8c8c8c"))
        findViewById<View>(R.id.vCalLine).visibility = View.INVISIBLE
        findViewById<LinearLayout>(R.id.llHeader).setBackgroundResource(R.drawable.black3)
        // Switches to the ck ordering. Clearing before addAll keeps repeated clicks from stacking
        // copies of ckRanks in displayList.
        findViewById<LinearLayout>(R.id.llCK).setOnClickListener {
            findViewById<TextView>(R.id.tvCK).setTextColor(Color.parseColor("#e0e0e0"))
            findViewById<View>(R.id.vCkLine).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvCal).setTextColor(Color.parseColor("#8c8c8c"))
            findViewById<View>(R.id.vCalLine).visibility = View.INVISIBLE
            findViewById<LinearLayout>(R.id.llHeader).setBackgroundResource(R.drawable.black3)
            findViewById<TextView>(R.id.tvRankTitle).text = "CK值排行榜"
            adapter.showCk = true
            displayList.clear()
            displayList.addAll(ckRanks)
            adapter.notifyDataSetChanged()
            // Runs after the refill because refreshHeader reads positions from displayList.
            refreshHeader(true)
        }
        // Mirror of the CK listener for cle: it swaps the styling, title, adapter flag and list
        // contents, then refreshes the header in cle mode.
        findViewById<LinearLayout>(R.id.llCal).setOnClickListener {
            findViewById<TextView>(R.id.tvCal).setTextColor(Color.parseColor("#e0e0e0"))
            findViewById<View>(R.id.vCalLine).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvRankTitle).text = "卡路里值排行榜"
            findViewById<TextView>(R.id.tvCK).setTextColor(Color.parseColor("#8c8c8c"))
            findViewById<View>(R.id.vCkLine).visibility = View.INVISIBLE
            findViewById<LinearLayout>(R.id.llHeader).setBackgroundResource(R.drawable.black4)
            adapter.showCk = false
            displayList.clear()
            displayList.addAll(cleRanks)
            adapter.notifyDataSetChanged()
            refreshHeader(false)
        }

        // Without a venue nothing is fetched, the list stays empty and refreshHeader is never
        // called from here.
        APP.instance.venue?.let {
            this.launch {
                // The dialog is hidden outside the success check, so it closes on any returned
                // Result. A non-success result leaves the lists empty without a message.
                showProgressDialog()
                val ranks =
                    RepositoryHolder.getRepository<VenueRepository>().getRankList(it.id.toString(), currentMonth)
                if (ranks is Result.Success<List<RankBean>>) {
                    // Each list is a separately sorted copy of the same fetched data, so switching
                    // tabs never needs to re-sort.
                    ckRanks.addAll(ranks.data.sortedWith(CkComparator<RankBean>()))
                    cleRanks.addAll(ranks.data.sortedWith(CleComparator<RankBean>()))
                    // The first display uses the ck ordering to match the default tab and showCk =
                    // true.
                    displayList.addAll(ckRanks)
                    adapter.notifyDataSetChanged()
                    refreshHeader(true)
                }
                hideProgressDialog()
            }
        }
    }

    /**
     * Resets the personal row to neutral colors, a zero value and the user's own name and avatar.
     * It then looks for the user's entry in displayList and, if found, replaces those values with
     * the rank data. Nothing happens when no user is logged in.
     */
    private fun refreshHeader(isCK: Boolean) {
        APP.instance.user?.let { user ->
            findViewById<TextView>(R.id.tvName).also {
                it.setTextColor(Color.parseColor("#e0e0e0"))
            }
            findViewById<TextView>(R.id.tvId).setTextColor(Color.parseColor("#e0e0e0"))
            findViewById<TextView>(R.id.tvCk).setTextColor(Color.parseColor("#e0e0e0"))
            findViewById<ImageView>(R.id.ivHeader).setBackgroundResource(R.drawable.bg_setting_3)

            findViewById<TextView>(R.id.tvName).text = user.name.toString()
            if (user.icon_url.isNullOrEmpty()) {
                // sex == 1 picks the male default avatar; any other value picks the female one.
                if (user.sex == 1) {
                    Picasso.get().load(R.drawable.ic_avatar_male).transform(CircleTransform())
                        .into(findViewById<ImageView>(R.id.ivHeader))
                } else {
                    Picasso.get().load(R.drawable.ic_avatar_female).transform(CircleTransform())
                        .into(findViewById<ImageView>(R.id.ivHeader))
                }
            } else {
                if (user.sex == 1) {
                    Picasso.get().load(user.icon_url).placeholder(R.drawable.ic_avatar_male)
                        .error(R.drawable.ic_avatar_male)
                        .transform(CircleTransform()).into(findViewById<ImageView>(
                            R.id.ivHeader))
                } else {
                    Picasso.get().load(user.icon_url).placeholder(R.drawable.ic_avatar_female)
                        .error(R.drawable.ic_avatar_female)
                        .transform(CircleTransform()).into(findViewById<ImageView>(
                            R.id.ivHeader))
                }
            }

            // These zero texts remain only when the user has no entry in displayList.
            if (isCK) {
                findViewById<TextView>(R.id.tvCk).text = "0 CK"
            } else {
                findViewById<TextView>(R.id.tvCk).text = "0 CLE"
            }

            // Matches on rank.id == user.user_id; the index in displayList is the user's position
            // in the current ordering.
            displayList.forEachIndexed { index, it ->
                val rank = it as RankBean
                if (rank.id == user.user_id) {
                    // Positions are 1-based, so index 0 is shown as "1".
                    findViewById<TextView>(R.id.tvId).text = (index + 1).toString()
                    findViewById<TextView>(R.id.tvName).text = rank.name
                    // Formatted value plus a unit: " C.K" for the ck ordering, " kcal" for cle.
                    if (isCK) {
                        findViewById<TextView>(R.id.tvCk).text =
                            NumberFormatter.formatNumber(rank.ck) + " C.K"
                    } else {
                        findViewById<TextView>(R.id.tvCk).text =
                            NumberFormatter.formatNumber(rank.cle) + " kcal"
                    }
                    if (rank.icon_url == null || rank.icon_url.isEmpty()) {
                        if (rank.sex == 1) {
                            Picasso.get().load(R.drawable.ic_avatar_male).transform(CircleTransform())
                                .into(findViewById<ImageView>(
                                    R.id.ivHeader))
                        } else {
                            Picasso.get().load(R.drawable.ic_avatar_female).transform(CircleTransform())
                                .into(findViewById<ImageView>(
                                    R.id.ivHeader))
                        }
                    } else {
                        if (rank.sex == 1) {
                            Picasso.get().load(rank.icon_url).placeholder(R.drawable.ic_avatar_male)
                                .error(R.drawable.ic_avatar_male)
                                .transform(CircleTransform()).into(findViewById<ImageView>(
                                    R.id.ivHeader))
                        } else {
                            Picasso.get().load(rank.icon_url).placeholder(R.drawable.ic_avatar_female)
                                .error(R.drawable.ic_avatar_female)
                                .transform(CircleTransform()).into(findViewById<ImageView>(
                                    R.id.ivHeader))
                        }
                    }
                    // index + 1 < 4 covers positions 1 to 3. For example, index 2 gives position 3
                    // with yellow text and bg_setting_2, while index 3 gives position 4 with
                    // neutral colors.
                    if (index + 1 < 4) {
                        findViewById<TextView>(R.id.tvName).setTextColor(
                            ContextCompat.getColor(
                                this,
                                R.color.yellow
                            )
                        )
                        findViewById<TextView>(R.id.tvId).setTextColor(
                            ContextCompat.getColor(
                                this,
                                R.color.yellow
                            )
                        )
                        findViewById<TextView>(R.id.tvCk).setTextColor(
                            ContextCompat.getColor(
                                this,
                                R.color.yellow
                            )
                        )
                        findViewById<ImageView>(R.id.ivHeader).setBackgroundResource(R.drawable.bg_setting_2)
                    } else {
                        findViewById<TextView>(R.id.tvName).also {
                            it.setTextColor(Color.parseColor("#e0e0e0"))
                        }
                        findViewById<TextView>(R.id.tvId).setTextColor(Color.parseColor("#e0e0e0"))
                        findViewById<TextView>(R.id.tvCk).setTextColor(Color.parseColor("#e0e0e0"))
                        findViewById<ImageView>(R.id.ivHeader).setBackgroundResource(R.drawable.bg_setting_3)
                    }
                    // This non-local return leaves refreshHeader itself, so only the first
                    // matching entry is applied.
                    return
                }
            }
        }
    }

    /**
     * Arguments are compared in reverse to sort by ck in descending order. For ck 50 and 80,
     * compareValues(80, 50) is positive, so 80 sorts first. Elements that are not RankBean fail
     * the cast.
     */
    class CkComparator<T> : Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            return compareValues((o2 as RankBean).ck, (o1 as RankBean).ck)
        }
    }

    /**
     * Same descending scheme as CkComparator, applied to cle. For cle 120 and 300, the entry with
     * 300 comes first.
     */
    class CleComparator<T> : Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            return compareValues((o2 as RankBean).cle, (o1 as RankBean).cle)
        }
    }
}
