/*
 * Builds string keys for methods from their descriptors. mapType converts a u22 to ns1, and
 * buildMethodDescriptor writes the name, the mapped entries in parentheses, and the mapped return
 * or "V". getOwnerMethodKey passes an owner class and that string to a ys1 signature lookup.
 * isRemovableCall checks a single-entry "remove" against INT and "java/lang/Object" mappings.
 */
package unnamed

/**
 * Calls dt1 with fixed arguments and casts the result to ns1. The cast throws ClassCastException
 * for any other result.
 */
fun mapType(u: u22): ns1 {
    return dt1.Wwwwwwwwwwwwwwwwwwwwwww(u, ps1.Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww,
            ct1.Wwwwwwwwwwwwwwwwwwwwwwww, at1.Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww, null, null, false, 32, null) as ns1
}

fun yi1.getClassInternalName(): String {
    val owner = yy1.Wwwwwwwwwwwwwwwwwwwwwwwww(this).Wwwwwwwwwwwwwwwwwwwwwwwwww()
    val mappedOwner = oi1.Wwwwwwwwwwwwwwwwwwwwww.Wwwwwwwwwwwww(owner)
    // If oi1 maps the owner, the name comes from az1 applied to that mapping. Otherwise the dt1
    // fallback is applied to this class.
    return if (mappedOwner != null) az1.Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww(mappedOwner).Wwwwwwwwwwwwwwwwwwwwwwwwwwwwww()
    else dt1.Wwwwwwwwwwwwwwwwwwwwwwwwwwwwww(this, null, false, 2, null)
}

/**
 * Returns true only when every check passes in order. The descriptor must be an oj1 with exactly
 * one listed entry and no bo1 match, and it must be named "remove". That entry must map to INT,
 * and its in1 counterpart must exist and map to "java/lang/Object" with the zh1 key matching.
 */
fun isRemovableCall(descriptor: ui1): Boolean {
    if (descriptor !is oj1) return false
    if (descriptor.Wwwwwwwwwwwwwwwwwwwwwww().size != 1) return false
    if (bo1.Wwwwwwwwwwwwwwwwwwwwww(descriptor)) return false
    if (descriptor.name.Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww() != "remove") return false

    val intType = mapType(ca1.Illllllllllllllllllllllll(descriptor.Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww_4()
            .Wwwwwwwwwwwwwwwwwwwwwww()).Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww())
    if (intType !is ns1.Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww || intType.Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww() != bz1.INT) return false

    val impl = in1.Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww(descriptor) ?: return false
    val type = mapType(ca1.Illllllllllllllllllllllll(impl.Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww_4()
            .Wwwwwwwwwwwwwwwwwwwwwww()).Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww())
    return yy1.Wwwwwwwwwwwwwwwwwwwwwwww(impl.Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww_4()) ==
            zh1.Wwwwwwwwwwwwwwwwwwwwwww.Kkkkkkkkkkkkkkkk.Wwwwwwwwwwwwwwwwwwwwwwwwww() &&
            type is ns1.Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww && type.Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww() == "java/lang/Object"
}

/**
 * Returns null when nx1 rejects this descriptor, when the container is not a yi1 or its name check
 * succeeds, or when the descriptor is not an hk1.
 */
fun ui1.getOwnerMethodKey(): String? {
    val signatures = ys1.Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww_3
    if (nx1.Wwww(this)) return null
    val className = this.Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww_4() as? yi1
    if (className != null) {
        if (className.name.Wwwwwwwwwwwwwwwwwwwwwwwwwww()) return null
        val method = this.Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww() as? hk1
        if (method != null) return signatures.Wwwwwwwwwwwwwwwwwwwwwww(className, buildMethodDescriptor(method))
    }
    return null
}

fun buildMethodDescriptor(method: oj1, withReturn: Boolean = true, withName: Boolean = true): String {
    // An fj1 is always written as "<init>", and withName false gives an empty name. Example:
    // "remove" with one entry rendered as X, plus a dt1 match, gives "remove(X)V".
    val name = if (withName) (if (method is fj1) "<init>" else method.name.Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww()) else ""
    return buildString {
        append(name)
        append("(")
        method.Wwwwwwwwwwwwwwwwwwwwwww().forEach {
            appendType(it.Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww())
        }
        append(")")
        if (withReturn) {
            if (dt1.Wwwwwwwwwwwwwwwwwwwwwwwwww(method)) append("V")
            else appendType(method.Wwwwwwwwwwwwwwwwwwwwwwwwwww()!!)
        }
    }
}

fun StringBuilder.appendType(u: u22) {
    append(mapType(u))
}
