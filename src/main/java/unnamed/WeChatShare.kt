/*
 * Shares a bitmap to WeChat through the open SDK's IWXAPI, created and registered with the app id
 * when the object is constructed. shareBitmap picks the route: when the installed app's supported
 * API level reaches the threshold and the device runs Android 11 or later, shareBitmapFile writes
 * a JPEG to the cache and passes a FileProvider URI; otherwise the bitmap itself goes into the
 * WXImageObject. Both routes send a SendMessageToWX.Req with transaction "supplier" and the
 * caller's scene.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import androidx.core.content.FileProvider
import cn.pelvolor.takewithone.APP
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.io.File
import java.io.FileOutputStream

class WeChatShare(activity: Activity) {
    val activity: Activity = activity
    val context: Context = activity
    val api: IWXAPI = WXAPIFactory.createWXAPI(
        activity, "YOUR_WECHAT_APP_ID", true
    )

    init {
        api.registerApp("YOUR_WECHAT_APP_ID")
    }

    fun shareBitmapFile(bitmap: Bitmap?, scene: Int) {
        if (bitmap == null) {
            return;
        }
        // Each call writes a new randomly named file in the cache directory; nothing here deletes
        // it.
        val randomString = "${randomString(6)}.jpg"
        val appContext = APP.appContext!!.applicationContext;
        val fileWe: File
        val parent = appContext.cacheDir
        fileWe = File("$parent/$randomString")
        try {
            val stream = FileOutputStream(fileWe)
            if (!fileWe.exists()) {
                fileWe.parentFile.mkdirs()
                fileWe.createNewFile()
            }
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)
            stream.flush()
            stream.close()
        } catch (e: Exception){
            val message = "sendImageToWeiXinOs11: $e"
        }
        // getFileUri returns null when the file does not exist, for instance after a failed write,
        // and that null is then set as the image path.
        val fileUri = getFileUri(context, fileWe)

        val wxImageObject = WXImageObject()
        wxImageObject.setImagePath(fileUri)

        val wxMediaMessage = WXMediaMessage(wxImageObject)

        val req = SendMessageToWX.Req()
        req.transaction = "supplier"
        req.message = wxMediaMessage
        req.scene = scene

        api.sendReq(req)
    }

    fun shareBitmap(bitmap: Bitmap?, scene: Int) {
        if (bitmap == null) return

        if(isWxApiSupported() && isAndroid11OrLater()) {
            shareBitmapFile(bitmap, scene)
        }
        else {
            val wxImageObject = WXImageObject(bitmap)

            val wxMediaMessage = WXMediaMessage(wxImageObject)

            val req = SendMessageToWX.Req()
            req.transaction = "supplier"
            req.message = wxMediaMessage
            req.scene = scene

            api.sendReq(req)
        }
    }

    /**
     * A length of 0 or less gives an empty string because 1..length is then empty.
     */
    fun randomString(length: Int): String {
        val allChars = "ABCDEFGHIJKLMNOPQRSTUVWXTZabcdefghiklmnopqrstuvwxyz0123456789"
        return (1..length)
            .map { allChars.random() }
            .joinToString("")
    }

    fun getFileUri(context: Context, filePre: File?): String? {
        var fileUri: Uri?
        var file = filePre
        if (file != null && file.exists()) {
            var uri = ""
            // The authority is the app's package name, so a FileProvider with that authority must
            // be declared; the grant lets the com.tencent.mm package read a file it does not own.
            fileUri = FileProvider.getUriForFile(context, context.packageName.toString(), file)
            context.grantUriPermission(
                "com.tencent.mm",
                fileUri,
                Intent.FLAG_GRANT_READ_URI_PERMISSION
            )
            uri = fileUri.toString()
            return uri
        }
        return null
    }

    fun isWxApiSupported():Boolean{
        return api.wxAppSupportAPI >= 654314752
    }

    fun isAndroid11OrLater(): Boolean {
        // VERSION_CODES.R is API level 30.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
    }

}
