/*
 * Extension on MineRepository that submits signup details (name, phone, age, address, height,
 * weight) to the backend.
 */
package unnamed

import cn.pelvolor.takewithone.data.SignupRBBody

suspend fun MineRepository.checkSignupRbLambda(name: String, phone: String, age: Int, address: String, height: Int, weight: Float): Result<Nothing?>? {
    return callWithContext {
        val api = ApiServiceProvider.instance3.getService2()
        // The raw reply is returned to callWithContext without going through handleResponse.
        api.checkSignupRB(SignupRBBody(name, phone, age, address, height, weight))
    }
}
