/*
 * Removes a staff member by sending the staff id and name as a RemoveStaffBody through the
 * repository when invoked.
 */
package unnamed

import cn.pelvolor.takewithone.data.RemoveStaffBody

class RemoveStaffLambda(
    private val repository: MarketingRepository,
    private val staffId: Int,
    private val staffName: String
) {
    suspend operator fun invoke() = repository.callWithContext {
        ApiServiceProvider.getService2().removeStaff(RemoveStaffBody(staffId, staffName))
    }
}
