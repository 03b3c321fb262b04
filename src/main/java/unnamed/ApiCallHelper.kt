/*
 * Delegates to the parser, passing the config's strict and compatible flags.
 */
package unnamed

object ApiCallHelper {
    @JvmStatic
    fun send(parser: ParsedIndex.IndexParser, bytes: ByteArray, name: String, config: RequestConfig, callback: (VersionKey) -> Unit): ParsedIndex {
        return parser.parse(bytes, name, config.strict, config.compatible, callback)
    }
}
