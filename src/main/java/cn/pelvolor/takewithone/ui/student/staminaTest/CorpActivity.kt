/*
 * Shows an image for cropping and stores the result in APP.instance.shareBitmap. onCreate loads
 * the image from the "cropImg" extra into crop_view, or a bundled drawable if starting that load
 * throws. The shared cropSaved flag records whether the last visit ended with a saved crop; every
 * other exit leaves it false.
 */
package cn.pelvolor.takewithone.ui.student.staminaTest

import android.annotation.SuppressLint
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import cn.pelvolor.takewithone.APP
import cn.pelvolor.takewithone.R

import com.squareup.picasso.Picasso

import kotlinx.android.synthetic.main.activity_shenke_edu_corp.*

class CorpActivity : AppCompatActivity() {


    override fun onBackPressed() {
        cropSaved = false
        super.onBackPressed()
    }

    companion object {
        /**
         * Kept in the companion so it is still readable after the activity finishes; it is reset
         * on each onCreate.
         */
        var cropSaved = false
    }

    @SuppressLint("CheckResult")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shenke_edu_corp)
        cropSaved = false
        try {
            Picasso.get()
                    .load(intent.getStringExtra("cropImg"))
                    .into(crop_view);
        } catch (e: Exception) {
            Picasso.get()
                    .load(R.drawable.cow_ks_1)
                    .into(crop_view);
        }

        btnCrop.setOnClickListener {

            // Does nothing if crop returns null, leaving cropSaved false and the activity open.
            APP.instance.shareBitmap = crop_view.crop() ?: return@setOnClickListener
            // Set before finish so the flag is already true when this screen closes.
            cropSaved = true
            finish()


        }

        back.setOnClickListener {
            cropSaved = false
            finish()
        }

    }


}
