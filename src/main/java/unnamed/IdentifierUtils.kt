/*
 * Formats owner names as identifiers, wrapping a name in backticks when it is a reserved keyword
 * or holds any character besides letters, digits and underscore, while anonymous owners stay bare.
 */
package unnamed

fun needsQuoting(owner: Owner): Boolean {
    if (owner.isAnonymous) {
        return false
    }
    val name = owner.name
    if (ReservedWords.KEYWORDS.contains(name)) {
        return true
    }
    var i = 0
    while (true) {
        if (i >= name.length) {
            return false
        }
        val c = name[i]
        if (!Character.isLetterOrDigit(c) && c != '_') {
            return true
        }
        i++
    }
}

fun joinQuoted(list: List<Owner>): String {
    val sb = StringBuilder()
    for (owner in list) {
        // Dots go between entries, so owners a and b c give a.`b c`.
        if (sb.isNotEmpty()) {
            sb.append(".")
        }
        sb.append(quoteIdentifier(owner))
    }
    return sb.toString()
}

fun quoteIdentifier(owner: Owner): String {
    return if (needsQuoting(owner)) '`'.toString() + owner.name + "`" else owner.name
}

fun quoteColumn(ref: ColumnRef): String {
    return joinQuoted(ref.path)
}
