package unnamed

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import cn.pelvolor.takewithone.data.GetVenueStatisticsBean

/**
 * Builds all four statistics pages once, at construction, from sections of statistics, and shows
 * them in a fixed order. Titles and fragments are parallel lists read by the same position. Three
 * of the sections are dereferenced with !!, so each of them must be non-null when the adapter is
 * created.
 */
class VenueStatisticsPagerAdapter(fm: FragmentManager,val statistics:GetVenueStatisticsBean):FragmentPagerAdapter(fm){
    private val visitPage = VisitFragment(statistics.visitData)
    private val potentialGuestPage = PotentialGuestFragment(statistics.potentialGuestData!!)
    private val goToShopPage = PointLogListFragment(statistics.goToShopData!!)
    private val dealPage = DealSummaryFragment(statistics.dealData!!)
    private val titles = listOf("访问","潜客","到店","成交")
    private val fragments = listOf<Fragment>(visitPage,potentialGuestPage,goToShopPage,dealPage)
    override fun getItem(position: Int) = fragments[position]
    override fun getCount() = fragments.size
    override fun getPageTitle(position: Int): CharSequence =
        titles[position]
}
