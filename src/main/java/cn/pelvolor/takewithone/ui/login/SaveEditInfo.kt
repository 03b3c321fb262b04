/*
 * Uploads a new icon file for the current user as a multipart request, then refetches that user's
 * info and routes the activity onward. When the refetch succeeds, it replaces the in-memory user,
 * stores it as JSON under "UserInfo", and picks the next screen. A failure at either network step
 * only hides the progress dialog and shows a failure toast.
 */
package cn.pelvolor.takewithone.ui.login

import android.content.Intent
import android.widget.Toast
import cn.pelvolor.takewithone.APP
import cn.pelvolor.takewithone.data.UserBean
import cn.pelvolor.takewithone.ui.main.MainActivity
import unnamed.Analytics
import unnamed.JsonHelper
import unnamed.RepositoryLocator
import unnamed.Result
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File

suspend fun saveEditInfo(activity: EditInfoActivity,iconFile:File) {
    // The non-null assertion throws if no user is held in the app instance.
    val userIdPart = RequestBody.create("multipart/form-data".toMediaTypeOrNull(), APP.appInstance.user!!.user_id.toString())
    val toSaveDbPart = RequestBody.create("multipart/form-data".toMediaTypeOrNull(), "1")
    val icon: RequestBody = RequestBody.create("multipart/form-data".toMediaTypeOrNull(), iconFile)
    val iconPart = MultipartBody.Part.createFormData("icon", iconFile.name, icon)
    val repository = RepositoryLocator.getMineRepository()
    val uploadeResult = repository.uploadFile(userIdPart,toSaveDbPart,iconPart)
    // Only an rst of 0 counts as a successful upload; any other value goes to the failure branch.
    if (uploadeResult.rst == 0) {
        var venueID = ""
        val app=APP.appInstance
        // With no venue held, getUserInfo receives the initial venueID unchanged.
        if (null != app.venue) {
            venueID = app.venue!!.id.toString()
        }

        val result = repository.getUserInfo(APP.appInstance.user!!.user_id.toString(),venueID)
        if (result is Result.Success) {
            Toast.makeText(activity, "保存成功", Toast.LENGTH_SHORT).show()
            activity.hideProgressDialog()
            // The cast throws if the success payload is not a UserBean.
            val data = result.data as UserBean
            app.user = data
            // 上传userinfo操作成功后，保存到本地
            Analytics.put("UserInfo", JsonHelper.toJson(data))
            val sp = Analytics.prefs
            val venueStr = sp.getString("Venue", "")
            // For example, with no stored "Venue" and rules_no holding two entries, the user goes
            // to SelectMyVenueActivity. With a stored venue, or a null or empty rules_no, the user
            // goes to MainActivity.
            if (venueStr.isNullOrEmpty()) {
                if (data.rules_no.orEmpty().size > 0) {
                    // 去选场馆
                    activity.startActivity(Intent(activity, SelectMyVenueActivity::class.java))
                } else {
                    // 跳过
                    activity.startActivity(Intent(activity, MainActivity::class.java))
                }
            } else {
                // 跳过
                activity.startActivity(Intent(activity, MainActivity::class.java))
            }

            // Finishing here means Back from the next screen does not return to the edit screen.
            activity.finish()
        } else {
            activity.hideProgressDialog()
            Toast.makeText(activity, "保存失败", Toast.LENGTH_SHORT).show()
        }
    } else {
        activity.hideProgressDialog()
        Toast.makeText(activity, "保存失败", Toast.LENGTH_SHORT).show()
    }
}
