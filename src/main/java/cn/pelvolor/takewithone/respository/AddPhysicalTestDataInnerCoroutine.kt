package cn.pelvolor.takewithone.respository

import cn.pelvolor.takewithone.data.TakeWithOneResponse
import cn.pelvolor.takewithone.data.UserB
import cn.pelvolor.takewithone.data.addPhysicalTestDataBody
import unnamed.ApiServiceProvider

/**
 * Builds the physical-test request from the fields of its outer coroutine, so it only runs inside
 * that wrapper's callWithContext block.
 */
internal class AddPhysicalTestDataInnerCoroutine(private val outer: AddPhysicalTestDataCoroutine) {
    suspend fun invoke(): TakeWithOneResponse<UserB> {
        // Argument order is positional and must match addPhysicalTestDataBody's parameters;
        // swapping any two text fields would send wrong data without a compile error.
        return ApiServiceProvider.getService2().addPhysicalTestData(
            addPhysicalTestDataBody(
                outer.number1, outer.number2, outer.text1,
                outer.text2, outer.text3, outer.text4,
                outer.text5, outer.text6, outer.text7,
                outer.text8, outer.text9, outer.text10,
                outer.text11, outer.items
            )
        )
    }
}
