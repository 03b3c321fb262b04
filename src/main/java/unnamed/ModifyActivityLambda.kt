package unnamed

import cn.pelvolor.takewithone.data.ModifyActivityBody

/**
 * Holds every editable activity field, so each call sends the full record rather than only the
 * changed fields.
 */
class ModifyActivityLambda(
    private val repository: MarketingRepository,
    private val id: Int,
    private val name: String,
    private val venue: String,
    private val address: String,
    private val startDate: String,
    private val endDate: String,
    private val startTime: String,
    private val endTime: String,
    private val description: String,
    private val status: String,
    private val type: Int
) {
    suspend operator fun invoke() = repository.callWithContext {
        // Constructor arguments must stay in this order, matching ModifyActivityBody's parameters;
        // several adjacent strings would swap silently if reordered.
        ApiServiceProvider.getService2().modifyActivity(
            ModifyActivityBody(
                id,
                name,
                venue,
                address,
                startDate,
                endDate,
                startTime,
                endTime,
                description,
                status,
                type
            )
        )
    }
}
