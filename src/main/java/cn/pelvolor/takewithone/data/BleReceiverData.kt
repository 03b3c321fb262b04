/*
 * Carries type, hr and three Float readings, and implements Parcelable by hand. writeToParcel and
 * Creator have to use the same field order.
 */
package cn.pelvolor.takewithone.data

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("ParcelCreator")
data class BleReceiverData(val type: Int, val hr: Int, val percent: Float, val ck: Float,val cle:Float):Parcelable {

    override fun describeContents(): Int {
        return 0
    }
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The write order is Int, Int, Float, Float, Float, and createFromParcel reads the fields
        // back in exactly this order.
        parcel.writeInt(type)
        parcel.writeInt(hr)
        parcel.writeFloat(percent)
        parcel.writeFloat(ck)
        parcel.writeFloat(cle)
    }
    class Creator : Parcelable.Creator<BleReceiverData> {
        override fun createFromParcel(parcel: Parcel?): BleReceiverData {
            // A null parcel throws a NullPointerException here.
            return BleReceiverData(parcel!!.readInt(), parcel.readInt(), parcel.readFloat(), parcel.readFloat(), parcel.readFloat())
        }
        override fun newArray(size: Int): Array<BleReceiverData?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * Exposes CREATOR as a static field, where Android's Parcelable lookup finds it.
         */
        @JvmField
        val CREATOR=Creator()
    }

}
