/*
 * Uploads the avatar file for the user id returned by registration, and only if the upload's rst
 * is 0 fetches that user's profile. A fetched profile is stored on the app instance, recorded
 * under "UserInfo" and followed by opening MainActivity; any failure hides the progress dialog and
 * shows a failure toast.
 */
package cn.pelvolor.takewithone.ui.login

import android.content.Intent
import android.widget.Toast
import cn.pelvolor.takewithone.APP
import cn.pelvolor.takewithone.data.RegisterBean
import cn.pelvolor.takewithone.data.TakeWithOneResponse
import unnamed.RepositoryLocator
import unnamed.Result
import cn.pelvolor.takewithone.ui.main.MainActivity
import unnamed.Analytics
import unnamed.JsonHelper
import java.io.File
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * 上传头像,获取用户信息并登录
 */
suspend fun EditInfoActivity.registerAndSignIn(
    mFile: File,
    body: TakeWithOneResponse<RegisterBean>
) {
    val type: MediaType? = "multipart/form-data".toMediaTypeOrNull()
    // body.data and its id must be non-null, or !! throws before any request is sent.
    val id: RequestBody = RequestBody.create(type, body.data!!.id!!)
    val toSaveDbPart: RequestBody = RequestBody.create(type, "1")
    val file = RequestBody.create(type, mFile)
    val iconPart: MultipartBody.Part =
        MultipartBody.Part.createFormData("icon", mFile.name, file)
    val repository = RepositoryLocator.getMineRepository()
    val response = repository.uploadFile(id, toSaveDbPart, iconPart)
    if (response.rst == 0) {
        //上传头像成功则获取用户信息
        val venueId = if (APP.appInstance.venue != null) APP.appInstance.venue!!.id.toString() else ""
        val result = repository.getUserInfo(body.data!!.id.toString(), venueId)
        if (result is Result.Success) {
            Toast.makeText(this, "注册成功", Toast.LENGTH_SHORT).show()
            //同时更新用户信息.
            APP.appInstance.user = result.data
            Analytics.put("UserInfo", JsonHelper.toJson(result.data))
            hideProgressDialog()
            startActivity(Intent(this, MainActivity::class.java))
            // Finishing removes this screen from the back stack, so Back from MainActivity does
            // not return here.
            finish()
        } else {
            hideProgressDialog()
            Toast.makeText(this, "注册失败", Toast.LENGTH_SHORT).show()
        }
    } else {
        hideProgressDialog()
        Toast.makeText(this, "注册失败", Toast.LENGTH_SHORT).show()
    }
}
