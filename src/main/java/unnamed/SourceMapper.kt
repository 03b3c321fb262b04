/*
 * Ignores its input, even null, and returns source.toOutput().
 */
package unnamed

class SourceMapper(source: Source) : AbstractMapper<Source>(source) {
    override fun map(input: Input?): Output {
        return source.toOutput()
    }
}
