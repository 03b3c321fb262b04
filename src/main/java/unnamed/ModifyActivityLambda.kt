/*
 * Captures every field of an activity edit when built and, on each suspend invoke, packs them into
 * a ModifyActivityBody sent to modifyActivity inside the repository's callWithContext block.
 */
package unnamed

import cn.pelvolor.takewithone.data.ModifyActivityBody

class ModifyActivityLambda(
    private val repository: MarketingRepository,
    private val id: Int,
    private val activityName: String,
    private val expireDay: String,
    private val newName: String,
    private val newReducePrice: String,
    private val referrerName: String,
    private val referrerReducePrice: String,
    private val describe: String,
    private val venueId: String,
    private val phone: String,
    private val status: Int
) {
    suspend operator fun invoke() = repository.callWithContext {
        // Arguments are passed by position, so their order must match the ModifyActivityBody
        // constructor; swapping two String fields would still compile but send wrong values.
        ApiServiceProvider.getService2().modifyActivity(
            ModifyActivityBody(
                id,
                activityName,
                expireDay,
                newName,
                newReducePrice,
                referrerName,
                referrerReducePrice,
                describe,
                venueId,
                phone,
                status
            )
        )
    }
}
