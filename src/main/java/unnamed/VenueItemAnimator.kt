package unnamed

import androidx.recyclerview.widget.DefaultItemAnimator

/** Item animator of the venue list: the standard add, remove, move and change animations. */
class VenueItemAnimator : DefaultItemAnimator()
