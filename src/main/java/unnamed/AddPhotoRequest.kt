/*
 * Extension on MineRepository that sends four photo URLs to the backend and turns its reply into a
 * Result.
 */
package unnamed

import cn.pelvolor.takewithone.data.AddPhotoBody

suspend fun MineRepository.addPhotoRequest(url1: String, url2: String, url3: String, url4: String): Result<Nothing?>? {
    val api = ApiServiceProvider.instance3.getService2()
    
    val response = api.addPhoto(AddPhotoBody(url1, url2, url3, url4))
    return handleResponse(response)
}
