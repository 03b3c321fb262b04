/*
 * Lets the user crop the image passed in the launch intent and returns the saved result to the
 * caller. Picasso loads the InputUri image into the crop view. Finish crops it asynchronously,
 * saves the bitmap to the OutputUri target, and returns RESULT_OK with the saved URI. A progress
 * dialog covers the crop and save, and every callback outcome hides it. Cancel closes without a
 * result, so the caller receives RESULT_CANCELED.
 */
package cn.pelvolor.takewithone.ui

import android.app.Activity
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.base.BaseActivity
import com.squareup.picasso.Picasso
import kotlinx.android.synthetic.main.activity_crop.*
import cn.pelvolor.takewithone.ui.BitmapCropCallback
import unnamed.BitmapSaveCallback
import unnamed.ImageErrorCallback

class CropActivity : BaseActivity(),ImageErrorCallback {
    private var cropped = false
    override fun initData(savedInstanceState: Bundle?) {
        val sourceUri =  intent.getParcelableExtra<Uri>(inputUriKey)
        // Declared var because the save callback replaces it with the URI actually written.
        var saveUri: Uri? = intent.getParcelableExtra(outputUriKey)
        cropImageView.setCompressQuality(90)
        Picasso.get()
            .load(sourceUri)
            .into(cropImageView)
        tvCancle.setOnClickListener {
            finish()
        }
        tvFinish.setOnClickListener {
            showProgressDialog()
            cropImageView.crop(sourceUri)
                .execute(object : BitmapCropCallback{
                    override fun onCropFailed(e: Throwable?){
                        hideProgressDialog()
                        Toast.makeText(this@CropActivity, "图片裁剪失败", Toast.LENGTH_SHORT).show()
                    }
                    override fun onBitmapCropped(bitmap: Bitmap){
                        // The bitmap from the crop step is written to the requested output URI; a
                        // save failure only dismisses the dialog, with no message.
                        cropImageView.save(bitmap).execute(saveUri, object : BitmapSaveCallback{
                            override fun onSaveFailed(e: Throwable) {
                                hideProgressDialog()
                            }
                            override fun onSaveSuccess(uri: Uri) {
                                hideProgressDialog()
                                saveUri = uri
                                cropped = true
                                Toast.makeText(this@CropActivity, "裁剪成功", Toast.LENGTH_SHORT).show()
                                if (cropped) {
                                    // Reuses the launching intent as result data, so the caller
                                    // gets back its own extras with OutputUri set to the saved
                                    // URI.
                                    intent.putExtra(outputUriKey, saveUri)
                                    setResult(Activity.RESULT_OK, intent)
                                    finish()
                                }else{
                                    Toast.makeText(this@CropActivity, "未裁剪", Toast.LENGTH_SHORT).show()
                                }
                            } })
                    } })
        } }
    /**
     * Only shows a message; the activity stays open so the user can cancel.
     */
    override fun onLoadFailed(e: Throwable?) {
        Toast.makeText(this, "图片载入失败", Toast.LENGTH_SHORT).show()
    }
    override fun getLayoutId():Int{
        return R.layout.activity_crop
    }
    /**
     * Callers use these keys to fill the launch intent, and the result comes back under the same
     * output key.
     */
    companion object {
        val outputUriKey:String
        val inputUriKey:String

        init {
            outputUriKey="OutputUri"
            inputUriKey="InputUri"
        }
    }
}
