/*
 * Builds the add-physical-test-data request body from the fields of the outer coroutine, sends it
 * through the second service from ApiServiceProvider and returns that service's response.
 */
package cn.pelvolor.takewithone.respository

import cn.pelvolor.takewithone.data.TakeWithOneResponse
import cn.pelvolor.takewithone.data.UserB
import cn.pelvolor.takewithone.data.addPhysicalTestDataBody
import unnamed.ApiServiceProvider

internal class AddPhysicalTestDataInnerCoroutine(private val outer: AddPhysicalTestDataCoroutine) {
    suspend fun invoke(): TakeWithOneResponse<UserB> {
        // Fields are passed by position in the outer constructor's order, ending with the photo
        // list.
        return ApiServiceProvider.getService2().addPhysicalTestData(
            addPhysicalTestDataBody(
                outer.venueId, outer.userId, outer.time,
                outer.weight, outer.bodyFat, outer.waistline,
                outer.bmi, outer.visceralIndex, outer.muscleContent,
                outer.bust, outer.hipline, outer.thigh,
                outer.calfGirth, outer.photos
            )
        )
    }
}
