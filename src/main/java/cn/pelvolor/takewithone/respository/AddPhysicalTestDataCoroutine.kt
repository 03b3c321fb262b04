package cn.pelvolor.takewithone.respository

import cn.pelvolor.takewithone.data.TakeWithOneResponse
import cn.pelvolor.takewithone.data.UserB
import unnamed.TrainplanRepository

/**
 * Carries the request fields; the inner coroutine reads them through this instance, so they stay
 * public.
 */
internal class AddPhysicalTestDataCoroutine(
    private val repository: TrainplanRepository,
    val number1: Int,
    val number2: Int,
    val text1: String,
    val text2: String,
    val text3: String,
    val text4: String,
    val text5: String,
    val text6: String,
    val text7: String,
    val text8: String,
    val text9: String,
    val text10: String,
    val text11: String,
    val items: ArrayList<String>
) {
    suspend fun invoke(): TakeWithOneResponse<UserB> {
        return repository.callWithContext { AddPhysicalTestDataInnerCoroutine(this).invoke() }
    }
}
