/*
 * Orders HeartDeviceBean items by a key that NameSortKey.sortKey derives from each user's name,
 * leaving null handling to NullableCompare.
 */
package cn.pelvolor.takewithone.ui.record

import cn.pelvolor.takewithone.data.HeartDeviceBean
import unnamed.NameSortKey
import unnamed.NullableCompare
import java.util.Comparator

class UserNameComparator2<T> : Comparator<T> {

    /**
     * Both arguments are cast to HeartDeviceBean, so any other T throws ClassCastException.
     */
    override fun compare(o1: T, o2: T): Int {
        // Users without a name sort with key 0, missing users compare as null
        val left = (o1 as HeartDeviceBean).mUser?.let {
            if (!it.name.isNullOrEmpty()) NameSortKey.sortKey(it.name) else 0
        }
        val right = (o2 as HeartDeviceBean).mUser?.let {
            if (!it.name.isNullOrEmpty()) NameSortKey.sortKey(it.name) else 0
        }

        return NullableCompare.compare(left, right)
    }
}
