package unnamed

/**
 * One row of ItemAdapter. Rows after the first parse subtitle, unit and rate as numbers, so those
 * hold numeric text there.
 */
data class Item(
    val title: String,
    val subtitle: String,
    val unit: String,
    val rate: String,
    val valueLabel: String,
    val changeLabel: String,
    val detail: String,
    var isFavorite: Boolean = false
)
