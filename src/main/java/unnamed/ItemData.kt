/*
 * Holds a start text followed by three number and dw text pairs, each of them nullable.
 */
package unnamed

data class itemData(
    val startText: String?,

    val numberText: String?,

    val dwText: String?,

    val numberText2: String?,

    val dwText2: String?,

    val numberText3: String?,

    val dwText3: String?
)
