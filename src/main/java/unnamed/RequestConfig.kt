package unnamed

/**
 * The two flags ApiCallHelper.send hands on to ParsedIndex.parse: strict (skip the index version
 * match) and compatible (read the extra keys).
 */
interface RequestConfig {
    val strict: Boolean
    val compatible: Boolean
}
