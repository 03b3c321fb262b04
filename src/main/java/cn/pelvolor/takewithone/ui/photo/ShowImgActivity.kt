/*
 * Shows a swipeable full-screen gallery of photos passed in through the launching intent, and
 * keeps a "current/total" label in step with the visible page. The mutable position field is
 * shared state: the page callback writes it, and the delete and download handlers read it to
 * choose which photo to act on. Deleting first asks for confirmation, then calls the repository in
 * a coroutine. On success it removes the photo from the list and the adapter, and closes the
 * screen once none remain. Downloading saves the image without its query string and then asks the
 * system media scanner to index the saved file.
 */
package cn.pelvolor.takewithone.ui.photo

import android.content.Intent
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.viewpager2.widget.ViewPager2
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.base.BaseActivity
import cn.pelvolor.takewithone.data.PhotoItem
import java.io.File
import kotlinx.coroutines.launch
import unnamed.AutoStartPermissionHelper
import unnamed.ImageDownloader
import unnamed.MineRepository
import unnamed.PhotoAdapter
import unnamed.RepositoryLocator
import unnamed.Result
import unnamed.ScreenUtil
import unnamed.ResourceIds as ViewIds
import unnamed.getDownloadDir

class ShowImgActivity : BaseActivity(){

    /**
     * Zero-based index of the shown page. It starts from the INDEX extra and then follows every
     * page selection.
     */
    private var position = 0;
    /**
     * Taken from the COUNT extra rather than the list size. Each successful delete lowers it, and
     * the label displays it.
     */
    private var totalCount = 0;
    private var userId = "";
    private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

        // The label is one-based, so selecting page 0 of 5 shows "1/5".
        override fun onPageSelected(cur: Int) {
            position = cur;
            findViewById<TextView>(ViewIds.tvPage).text = "${position+1}/$totalCount";
        }

        override fun onPageScrollStateChanged(state: Int) {}
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_image;
    }

    override fun initData(savedInstanceState: Bundle?) {

        val imgs:ArrayList<PhotoItem>? = intent.getParcelableArrayListExtra("IMGS");
        position = intent.getIntExtra("INDEX",0);
        totalCount = intent.getIntExtra("COUNT",0);
        userId = intent.getStringExtra("USERID").toString();
        // The non-null assertion means this screen cannot open without an IMGS list.
        val ad = PhotoAdapter(arrayOf(R.layout.item_image), imgs!!, false, null);

        findViewById<ImageView>(ViewIds.ivBack).setOnClickListener {
            finish()
        }

        findViewById<ImageView>(ViewIds.ivDelete).setOnClickListener {
            val builder = AlertDialog.Builder(this);
            builder.setMessage("是否确定要删除此照片?");
            builder.setPositiveButton("确定"){ a, _ ->
                a?.cancel()
                launch {
                    val repository: MineRepository = RepositoryLocator.getMineRepository();

                    // The photo id is read at confirmation time, so it matches whatever page is
                    // shown when the user taps confirm.
                    val result = repository.deleteImage(userId,imgs[position].id.toString())
                    when (result) {
                        is Result.Success->{
                            Toast.makeText(this@ShowImgActivity,"删除成功",Toast.LENGTH_SHORT).show()
                            imgs.removeAt(position)
                            totalCount --;
                            // Deleting the only remaining photo drops the count from 1 to 0, and
                            // the screen closes before the adapter or label is touched.
                            if (totalCount == 0){
                                finish()
                                return@launch
                            }
                            // After removal, the next photo moves into the same index. The label
                            // therefore keeps position+1 with the smaller total, so deleting page
                            // 3 of 5 shows "3/4".
                            ad.removeItem(position);
                            findViewById<TextView>(ViewIds.tvPage).text = "${position+1}/$totalCount";
                        }
                        else -> {
                            Toast.makeText(this@ShowImgActivity,"删除失败",Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }
            builder.setNegativeButton("取消"){ a, _ ->
                a?.cancel()
            }

            val dialog = builder.create();
            val window = dialog.window;
            window?.let {
                val layoutParams = it.attributes
                // The dialog is half the screen width, so a 1080-pixel-wide screen gives a
                // 540-pixel dialog.
                layoutParams.width = (ScreenUtil.getScreenWidth(this) * 0.5).toInt()
                it.setGravity(Gravity.CENTER)
            }

            dialog.show();
        }

        findViewById<ImageView>(ViewIds.ivDown).setOnClickListener{
            showProgressDialog("下载中...")
            val downUrl = imgs[position].image.orEmpty();
            // drop the query string from the image URL
            val index = downUrl.indexOf("?");
            // Everything from the first "?" onward is cut, so "a.jpg?w=1" becomes "a.jpg". A URL
            // without "?" is used unchanged.
            val url = if (index >= 0) downUrl.substring(0,index) else downUrl;
            ImageDownloader.download(url,AutoStartPermissionHelper.getDownloadDir(),object : ImageDownloader.Callback{
                override fun onProgress(total: Long, cur: Long) {

                }
                override fun onSuccess(filepath: File) {
                    // The progress dialog and toast updates are posted to the UI thread instead of
                    // running in the download callback directly.
                    runOnUiThread{
                        hideProgressDialog()
                        Toast.makeText(this@ShowImgActivity,"下载成功:${filepath.path}",Toast.LENGTH_SHORT).show()
                        // On KitKat and later, only the saved file is scanned and its returned uri
                        // is rebroadcast. Older versions instead broadcast a media-mounted event
                        // for the file's parent folder.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            MediaScannerConnection.scanFile(this@ShowImgActivity, arrayOf(filepath.getAbsolutePath()), null) { path, uri ->
                                val mediaScanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                                mediaScanIntent.data = uri
                                sendBroadcast(mediaScanIntent)
                            }
                        } else {
                            val folderPath = filepath.parent
                            val file = File(folderPath)
                            val intent = Intent(
                                Intent.ACTION_MEDIA_MOUNTED,
                                Uri.fromFile(file.absoluteFile)
                            )
                            sendBroadcast(intent)
                        }
                    }
                }
                override fun onFailure() {
                    runOnUiThread {
                        hideProgressDialog()
                        Toast.makeText(this@ShowImgActivity,"下载失败",Toast.LENGTH_SHORT).show()
                    }
                }
            })
        }

        // Sets the initial label from the INDEX and COUNT extras before the pager has shown any
        // page.
        findViewById<TextView>(ViewIds.tvPage).text = "${position+1}/$totalCount";
        // The callback is registered before the adapter is attached and the jump to position is
        // made, so those selection events reach it.
        findViewById<ViewPager2>(ViewIds.vpConent).registerOnPageChangeCallback(pageChangeCallback)
        findViewById<ViewPager2>(ViewIds.vpConent).adapter = ad ;
        findViewById<ViewPager2>(ViewIds.vpConent).setCurrentItem(position,false);

    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the page callback that initData registered on the same pager.
        findViewById<ViewPager2>(ViewIds.vpConent).unregisterOnPageChangeCallback(pageChangeCallback)
    }
}
