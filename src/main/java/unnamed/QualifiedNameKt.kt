/*
 * Helpers for dotted names: prefix tests and prefix stripping on lv1 values, plus a scan that
 * checks a string is made of dot-separated runs of Java identifier characters.
 */
package unnamed

// True when this equals [that], when [that] is the root, or when this name lies under [that].
public fun lv1.isParentOf(that: lv1): Boolean =
    this == that || that.Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww() || Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww().startsWithPackagePrefix(that.Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww())

/**
 * The prefix must be followed by a dot, so "a.b.c" matches "a.b" while "a.bc" does not.
 */
public fun String.startsWithPackagePrefix(packagePrefix: String): Boolean =
    startsWith(packagePrefix) && this[packagePrefix.length] == '.'

public fun lv1.removePackagePrefix(packageFqName: lv1): lv1 =
    if (isParentOf(packageFqName) && !packageFqName.Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww()) {
        // The extra 1 skips the dot after the prefix, so "a.b.c" minus "a.b" leaves "c".
        if (this == packageFqName) lv1.Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww else lv1(Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww().substring(packageFqName.Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww().length + 1))
    }
    else {
        this
    }

/**
 * A null input is rejected; otherwise each character moves a small state machine, and a dot is
 * only allowed right after an identifier character.
 */
public fun isValidQualifiedName(qualifiedName: String?): Boolean {
    if (qualifiedName == null) return false
    var state: sv1 = sv1.BEGINNING
    var i = 0
    val n = qualifiedName.length
    while (i < n) {
        val c = qualifiedName[i]
        when (state) {
            sv1.BEGINNING, sv1.AFTER_DOT -> if (Character.isJavaIdentifierPart(c)) {
                state = sv1.MIDDLE
            } else {
                return false
            }
            sv1.MIDDLE -> if (c == '.') {
                state = sv1.AFTER_DOT
            } else if (!Character.isJavaIdentifierPart(c)) {
                return false
            }
        }
        i++
    }
    // A trailing dot ends in AFTER_DOT, so "a." is rejected while "a.b" passes.
    return state != sv1.AFTER_DOT
}
