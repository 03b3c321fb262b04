package unnamed

import androidx.recyclerview.widget.DefaultItemAnimator

/** Item animator of a plain list: the standard add, remove, move and change animations. */
class ListItemAnimator : DefaultItemAnimator()

/** The same animator under the name MyDeviceActivity uses. */
typealias RecyclerAnimator = ListItemAnimator
