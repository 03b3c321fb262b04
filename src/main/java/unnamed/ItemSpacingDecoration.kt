package unnamed

/** A divider between the rows of a list, (context, orientation) as the library's decoration takes them. */
typealias ItemSpacingDecoration = androidx.recyclerview.widget.DividerItemDecoration
