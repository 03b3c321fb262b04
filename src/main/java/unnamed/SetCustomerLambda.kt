package unnamed

import cn.pelvolor.takewithone.data.SetCustomerBody
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun MineRepository.setCustomer(
    id: String,
    nickName: String,
    signature: String,
    height: Int,
    birthday: String,
    sex: Int,
    weight: Float,
    age: Int,
    level: Int
) =
    withContext(Dispatchers.IO) {
        // The message is used when the update request fails
        callWithErrorMessage({
            // SetCustomerBody is built by position, and several arguments share a type, so a
            // reordering would compile silently.
            ApiClient.serviceProvider.getService2()
                .setCustomer(
                    SetCustomerBody(
                        id, nickName, signature, height, birthday,
                        sex, weight, age, level
                    )
                ).run {
                    // The response is passed to handleResponse inside the wrapped block, so its
                    // outcome is what callWithErrorMessage receives.
                    handleResponse(this)
                }
        }, "更新失败")
    }
