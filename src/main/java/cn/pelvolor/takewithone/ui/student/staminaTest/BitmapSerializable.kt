/*
 * A data-less marker that can cross a Parcel or Java serialization: writing puts one int flag into
 * the parcel, and the creator rebuilds a fresh, empty instance from that flag.
 */
package cn.pelvolor.takewithone.ui.student.staminaTest

import android.os.Parcel
import android.os.Parcelable

import java.io.Serializable

class BitmapSerializable : Parcelable, Serializable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {

        parcel.writeInt(1)

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BitmapSerializable> = BitmapCreator()


    }

    class BitmapCreator : Parcelable.Creator<BitmapSerializable> {

        override fun createFromParcel(source: Parcel): BitmapSerializable? {
            // A zero flag yields null; the 1 written by writeToParcel yields a new instance.
            val hasValue: Boolean = (source.readInt() != 0)

            if (hasValue) {
                return BitmapSerializable()
            } else {
                return null
            }
        }

        override fun newArray(size: Int): Array<BitmapSerializable?> {
            return arrayOfNulls(size)
        }
    }
}
