/*
 * Holds two integer rank positions, one for ck and one for cle.
 */
package cn.pelvolor.takewithone.data

data class RankValueBean(
    val ckRank: Int,
    val cleRank: Int
)
