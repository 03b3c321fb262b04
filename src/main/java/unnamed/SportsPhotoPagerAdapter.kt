/*
 * Supplies a two-page pager whose fragments both receive the same venue statistics bean.
 */
package unnamed

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import cn.pelvolor.takewithone.data.GetVenueStatisticsListBean

class SportsPhotoPagerAdapter(fm: FragmentManager, var venueStats: GetVenueStatisticsListBean) :
        FragmentPagerAdapter(fm) {

    /**
     * Both fragments are built once at construction, so assigning venueStats later does not reach
     * them.
     */
    private val firstPageFragment: Fragment = PotentialCustomerFragment(venueStats)
    private val secondPageFragment: Fragment = ActivityStatsFragment(venueStats)

    /**
     * Titles are matched to pages by index, so both lists must keep the same length and order.
     */
    private val pageTitles = listOf("全部", "已领券")

    private val pages = listOf(firstPageFragment, secondPageFragment)

    override fun getItem(position: Int): Fragment {
        return pages[position]
    }

    override fun getPageTitle(position: Int): CharSequence {
        return pageTitles[position]
    }

    override fun getCount(): Int {
        return pages.size
    }


}
