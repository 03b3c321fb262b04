package cn.pelvolor.takewithone.ui.physicaltest.fragment

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.doAfterTextChanged
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.data.GridPhoto
import cn.pelvolor.takewithone.data.NewStudentUpdateInfo
import cn.pelvolor.takewithone.ui.physicaltest.PhysicalFitNessTestActivity
import unnamed.BaseFragment
import java.io.File

/**
 * Page 4 of the physical test: the coach's summary (up to 100 characters, counted as typed) and up
 * to four photos picked from the album; 生成报告 hands both to PhysicalFitNessTestActivity's
 * generateReport. The photo list ends with the add tile while fewer than four photos are chosen;
 * tapping a photo removes it.
 */
class PhysicalSummaryFragment : BaseFragment() {

    companion object {
        private const val MAX_PHOTOS = 4
        private const val REQUEST_PICK = 201

        /** The member's id and latest record come as the test screen passes them; this page needs neither. */
        fun newInstance(userId: String, info: NewStudentUpdateInfo?) = PhysicalSummaryFragment()
    }

    private val photos = mutableListOf(GridPhoto("", true))

    override fun getLayoutId(): Int = R.layout.fragment_physical_summary

    override fun initData() {
        val content = requireView().findViewById<EditText>(R.id.etContent)
        val count = requireView().findViewById<TextView>(R.id.tvIndex)
        count.text = "0/100"
        content.doAfterTextChanged { count.text = "${it?.length ?: 0}/100" }
        requireView().findViewById<TextView>(R.id.tvCreateReport).setOnClickListener {
            (activity as PhysicalFitNessTestActivity).generateReport(content.text.toString(), photos)
        }
        showPhotos()
    }

    /** Drops the chosen photos, leaving the add tile alone. */
    fun clearPhotos() {
        photos.clear()
        photos.add(GridPhoto("", true))
        if (view != null) showPhotos()
    }

    private fun showPhotos() {
        val row = requireView().findViewById<LinearLayout>(R.id.llPhotos)
        row.removeAllViews()
        val size = (72 * resources.displayMetrics.density).toInt()
        photos.forEach { photo ->
            val image = ImageView(requireContext())
            image.layoutParams = LinearLayout.LayoutParams(size, size).apply { marginEnd = size / 8 }
            image.scaleType = ImageView.ScaleType.CENTER_CROP
            if (photo.isAddBtn) {
                image.setImageResource(R.drawable.ic_physical_add_photo)
                image.setOnClickListener {
                    startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PICK)
                }
            } else {
                image.setImageBitmap(BitmapFactory.decodeFile(photo.imgPath))
                image.setOnClickListener { removePhoto(photo) }
            }
            row.addView(image)
        }
    }

    private fun removePhoto(photo: GridPhoto) {
        photos.remove(photo)
        if (!photos.last().isAddBtn) photos.add(GridPhoto("", true))
        showPhotos()
    }

    /** The picked image is copied into the app's cache, where generateReport reads it from. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        if (requestCode != REQUEST_PICK || resultCode != Activity.RESULT_OK || uri == null) return
        val name = (requireContext().contentResolver.getType(uri) ?: "").substringAfter('/', "jpeg")
        val file = File(requireContext().cacheDir, "summary_${System.currentTimeMillis()}.$name")
        requireContext().contentResolver.openInputStream(uri)?.use { input -> file.outputStream().use { input.copyTo(it) } }
            ?: return
        photos.add(photos.size - 1, GridPhoto(file.path, false))
        if (photos.size > MAX_PHOTOS) photos.removeAt(photos.size - 1)
        showPhotos()
    }
}
