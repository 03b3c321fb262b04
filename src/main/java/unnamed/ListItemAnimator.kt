package unnamed

import androidx.recyclerview.widget.DefaultItemAnimator

/** Item animator of a plain list: the standard add, remove, move and change animations. */
class ListItemAnimator : DefaultItemAnimator()
