/*
 * Adapter that shows image paths as thumbnails loaded through Glide, and tapping a thumbnail opens
 * CorpActivity with that path under the cropImg extra. Each bind hides the click area and radio
 * button and clears the check, so recycled rows carry no earlier selection state.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.ui.student.staminaTest.CorpActivity
import com.bumptech.glide.Glide

class ImageAdapter2(private val activity: Activity, val imagePaths: List<String>) :
    RecyclerView.Adapter<ImageAdapter2.ViewHolder>() {
    private fun openCropper(imgPath: String) {
        val mBundle = Bundle()
        mBundle.putString("cropImg", imgPath)
        var intent = Intent(activity, CorpActivity::class.java)
        intent.putExtras(mBundle)
        activity.startActivity(intent)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself, and parent only
        // supplies the layout params.
        val view = LayoutInflater.from(activity).inflate(R.layout.item_photo, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.clickArea.visibility = View.GONE
        holder.checkBox.isChecked = false
        holder.checkBox.visibility = View.GONE
        val request = Glide.with(activity).load(imagePaths[position])
        // Each thumbnail is decoded at 108 by 108 pixels and center-cropped to fill that square.
        request.override(108, 108)
        request.centerCrop()
        request.into(holder.imageView)
        holder.itemView.setOnClickListener() {
            openCropper(imagePaths[position])
        }
    }

    override fun getItemCount(): Int {
        return imagePaths.size
    }

    /**
     * Holds the item's three views, which are looked up once when the row is inflated and reused
     * on each bind.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageView: ImageView = itemView.findViewById(R.id.imgInput)
        val checkBox: RadioButton = itemView.findViewById(R.id.cbImg)
        val clickArea: View = itemView.findViewById(R.id.clickarea)
    }
}
