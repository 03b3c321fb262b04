package unnamed

/**
 * Wraps a u22 source as an fy1; the granularity overload returns the source unchanged, while the
 * other derives a value through ca1.
 */
class SourceValueHolder(val source: u22) : fy1<u22>(source) {
    override fun Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww(): u22 {
        return ca1.Illllllllllllllllllllllll(source.O000000000()).Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww()
    }
    override fun Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww(granularity: tj1): u22 {
        return source
    }
}
