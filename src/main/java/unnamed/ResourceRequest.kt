/*
 * Describes a resource request with a primary URL and an optional fallback URL. path and cacheKey
 * are derived from the primary URL each time they are read. Construction applies any configured
 * retry limit to the scope.
 */
package unnamed

class ResourceRequest(
        val primaryUrl: ResourceUrl,
        val fallbackUrl: ResourceUrl?,
        resourceConfig: ResourceConfig,
        scope: Scope,
        error: IncompatibleVersionErrorData<SemanticVersion>,
        flag: Boolean,
        val request : FrameChannel
) : ClassDataFinder{
    /**
     * This is recomputed on each read from the text after the last '/' in the primary URL.
     */
    val path: Owner
        get() = Owner.of(primaryUrl.text.lastSegment('/'))

    val cacheKey: TypeKey
        get() = TypeKey(primaryUrl.key,path)

    override val kind: ResourceKind
        get() = ResourceKind.DEFAULT

    init {
        // The scope is changed only when the config holds a retry limit.
        resourceConfig.getOrNull(ConfigKeys.retryLimitKey)?.let { scope.setRetryLimit(it) }
    }

    /**
     * An empty fallback string becomes null, so fallbackUrl is either absent or non-empty.
     */
    constructor(
            request : FrameChannel,
            resourceConfig: ResourceConfig,
            scope: Scope,
            error: IncompatibleVersionErrorData<SemanticVersion>,
            flag: Boolean
    ) : this(
            ResourceUrl.fromKey(request.key),
            request.urls.fallbackUrl?.takeIf { it.isNotEmpty() }?.let { ResourceUrl.of(it) },
            resourceConfig,
            scope,
            error,
            flag,
            request
    )

    override fun toString(): String {
        return ResourceRequest::class.java.simpleName + ": " + primaryUrl
    }
}
