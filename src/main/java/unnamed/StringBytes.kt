package unnamed

// Packs the low byte of every char of all strings, in order, into one array
fun toByteArray(ss: Array<String>) :ByteArray {
    var n = 0
    for (s in ss) {
        n += s.length
    }
    val bs = ByteArray(n)
    var i = 0
    for (s in ss) {
        var j = 0
        val len = s.length - 1
        // Empty strings add nothing and are skipped, so the loop never indexes past them.
        if (len < 0) continue
        while (true) {
            bs[i++] = s[j].toByte()
            if (j == len) break
            j += 1
        }
    }
    return bs
}
