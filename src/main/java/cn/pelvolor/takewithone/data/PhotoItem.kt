/*
 * Makes a photo record of create_dt, id and image Parcelable. writeToParcel writes the fields in a
 * fixed order, and Creator rebuilds the item by reading that same order.
 */
package cn.pelvolor.takewithone.data

import android.os.Parcel
import android.os.Parcelable

data class PhotoItem (
        val create_dt: String?,
        val id:Int,
        val image:String?
):Parcelable{
        companion object {
                @JvmField
                val CREATOR: Parcelable.Creator<PhotoItem> = Creator()
        }

        /**
         * No file descriptors are written, so no special content flags are needed.
         */
        override fun describeContents(): Int {
                return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeString(create_dt)
                parcel.writeInt(id)
                parcel.writeString(image)
        }

        // Reads the fields back in the order writeToParcel wrote them
        class Creator : Parcelable.Creator<PhotoItem> {
                override fun createFromParcel(parcel: Parcel): PhotoItem {
                        return PhotoItem(parcel.readString(), parcel.readInt(), parcel.readString())
                }

                override fun newArray(size: Int): Array<PhotoItem?> {
                        // Returns an empty array for the platform to fill slot by slot.
                        return arrayOfNulls(size)
                }
        }

}
