/*
 * Shares a mini-program card through the Umeng social SDK and asks for storage access when a share
 * fails. Both share methods build a UMMin from the given URL and drawable resource id, give it a
 * fixed title, and send it with ShareAction on the held activity. A listener shows a toast at each
 * stage of the share. On error the listener passes the same activity to requestStoragePermission,
 * so activity must be non-null by then.
 */
package unnamed

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.Settings
import android.view.View
import android.widget.Toast
import androidx.core.app.ActivityCompat

import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMMin

/** 分享
 * ---------------------------------------------
 */
class ShareHelper(var activity: Activity?):View.OnClickListener {
    /**
     * The permission route depends on the API level, and both routes use request code 1024, so one
     * result handler can match either. Any exception is printed and swallowed, so the caller gets
     * no failure signal.
     */
    fun requestStoragePermission(context: Activity){
        try{
            // On API 30 and up, the user is sent to the all-files-access settings page, and the
            // answer comes back through onActivityResult.
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.R) {
                if (!Environment.isExternalStorageManager()) { //判断是否已被允许
                    val intent = Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
                    // The "package:" URI opens that settings screen for this app only.
                    val uri = Uri.parse("package:" + context.packageName)
                    intent.data = uri
                    context.startActivityForResult(intent, 1024)
                }
            }else {
                // Below API 23 permissions are granted at install, so nothing is requested there.
                if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.M) {
                    //检查是否已授予存储读写权限
                    if (ActivityCompat.checkSelfPermission(context,
                                    Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ActivityCompat
                                    .checkSelfPermission(context,
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        // If either permission is missing, both are requested together, and the
                        // answer arrives in onRequestPermissionsResult with code 1024.
                        ActivityCompat.requestPermissions(context, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE), 1024)
                    }
                }
            }
        }catch (ex:Exception){
            ex.printStackTrace()
        }

    }
    /**
     * 分享小程序
     */
    fun shareMiniProgram(plat:SHARE_MEDIA,url:String,bitmapImage:Int){
         // The Int is a resource id, loaded as the card's cover thumbnail.
         val  image=UMImage(activity,bitmapImage)
        val umMin=UMMin(url)
        umMin.setThumb(image) //小程序消息封面图片
        umMin.title= "@你,我在健身房等你,快来和我一起锻炼吧" //小程序消息title
        // The same url is used both for the UMMin constructor and as the page path.
        umMin.path=url //小程序页面路径
        umMin.userName="YOUR_MINI_PROGRAM_ID"
        // Platform, media and listener are all set before share(), which is called last, so the
        // callbacks report this one share.
        ShareAction(activity).setPlatform(plat).withMedia(umMin)
                .setCallback(object :UMShareListener{
                    override fun onResult(media: SHARE_MEDIA?) {
                        Toast.makeText(activity,"成功了",Toast.LENGTH_LONG).show()
                    }

                    override fun onCancel(media: SHARE_MEDIA?) {
                        Toast.makeText(activity,"取消分享",Toast.LENGTH_LONG).show()
                    }

                    override fun onError(media: SHARE_MEDIA?, error: Throwable) {
                        Toast.makeText(activity,"异常:"+error.message,Toast.LENGTH_LONG).show()
                        // After the error toast, the helper asks for storage access; the !! throws
                        // if activity was set to null.
                        requestStoragePermission(activity!!)
                    }

                    override fun onStart(media: SHARE_MEDIA?) {
                        Toast.makeText(activity,"分享开始",Toast.LENGTH_LONG).show()
                    }
                }).share()
    }
    /**
     * 分享小程序，标题为积分兑换
     */
    fun shareMiniProgramPoints(plat:SHARE_MEDIA,url:String,bitmapImage:Int){
        // Works the same way as shareMiniProgram; only the title differs.
        val  image=UMImage(activity,bitmapImage)
        val umMin=UMMin(url)
        umMin.setThumb(image) //小程序消息封面图片
        umMin.title= "@你，运动积分换好礼，赶紧上车吧" //小程序消息title
        umMin.path=url //小程序页面路径
        umMin.userName="YOUR_MINI_PROGRAM_ID"
        ShareAction(activity).setPlatform(plat).withMedia(umMin)
                .setCallback(object :UMShareListener{
                    override fun onResult(media: SHARE_MEDIA?) {
                        Toast.makeText(activity,"成功了",Toast.LENGTH_LONG).show()
                    }
                    override fun onCancel(media: SHARE_MEDIA?) {
                        Toast.makeText(activity,"取消分享",Toast.LENGTH_LONG).show()
                    }
                    override fun onError(media: SHARE_MEDIA?, error: Throwable) {
                        Toast.makeText(activity,"异常:"+error.message,Toast.LENGTH_LONG).show()
                        requestStoragePermission(activity!!)
                    }
                    override fun onStart(media: SHARE_MEDIA?) {
                        Toast.makeText(activity,"分享开始",Toast.LENGTH_LONG).show()
                    }
                }).share()
    }
    override fun onClick(v: View?) {
        TODO("Not yet implemented")
    }

}
