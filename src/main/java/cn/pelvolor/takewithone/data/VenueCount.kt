/*
 * Holds two optional HomeData values, one for all and one for month.
 */
package cn.pelvolor.takewithone.data

data class VenueCount(
        val all: HomeData?,
        val month: HomeData?
)
