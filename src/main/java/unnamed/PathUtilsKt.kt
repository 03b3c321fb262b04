/*
 * Turns a dotted prefix into slash form and appends a file name, so "a.b" with "c.txt" gives
 * "a/b/c.txt".
 */
package unnamed

public fun joinPath(publicPrefix: String, fileName: String): String {
    return if (publicPrefix.isEmpty()) {
        fileName
    } else {
        publicPrefix.replace('.', '/') + "/" + fileName
    }
}

public fun joinPathDefault(publicPrefix: String, fileName: String): String =
    joinPath(publicPrefix, fileName)
