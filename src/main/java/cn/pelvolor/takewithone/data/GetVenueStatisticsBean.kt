/*
 * Groups four statistics sections, each nullable, so readers must null-check every one.
 */
package cn.pelvolor.takewithone.data

data class GetVenueStatisticsBean(
    val dealData: DealData?,
    val goToShopData: GoToShopData?,
    val potentialGuestData: PotentialGuestData?,
    val visitData: VisitData?
)
