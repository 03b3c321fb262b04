package cn.pelvolor.takewithone.data

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**      新生资料       */
@Parcelize
data class NewStudentUpdateInfo(
    val arm: Int,
    val bmi: Float,
    val body_fat: Float,
    val create_dt: String?,
    val height: Int,
    val hips: Int,
    val leg: Int,
    val muscle_mass: Float,
    val visceral_fat: Float,
    val waistline: Int,
    val weight: Float,
    val static_hr: Int,
    val max_hr: Int
) : Parcelable
