/*
 * Holds the physical test arguments and hands the request to the repository's callWithContext,
 * passing itself to the inner coroutine that reads them back.
 */
package cn.pelvolor.takewithone.respository

import cn.pelvolor.takewithone.data.TakeWithOneResponse
import cn.pelvolor.takewithone.data.UserB
import unnamed.TrainplanRepository

internal class AddPhysicalTestDataCoroutine(
    private val repository: TrainplanRepository,
    val venueId: Int,
    val userId: Int,
    val time: String,
    val weight: String,
    val bodyFat: String,
    val waistline: String,
    val bmi: String,
    val visceralIndex: String,
    val muscleContent: String,
    val bust: String,
    val hipline: String,
    val thigh: String,
    val calfGirth: String,
    val photos: ArrayList<String>
) {
    suspend fun invoke(): TakeWithOneResponse<UserB> {
        // Here this is the enclosing object, not the lambda, so the inner coroutine sees these
        // fields.
        return repository.callWithContext { AddPhysicalTestDataInnerCoroutine(this).invoke() }
    }
}
