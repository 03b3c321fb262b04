/*
 * Eligible means version type 1 with level at least 4.
 */
package unnamed

fun isEligible(version: BaseVersion): Boolean {
    return checkEligibility(version)
}

fun checkEligibility(version: BaseVersion): Boolean {
    return version.type == 1 && version.level>=4
}
