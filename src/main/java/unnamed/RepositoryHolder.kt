package unnamed

/**
 * Every property must be assigned before its first read. Reading one earlier throws
 * UninitializedPropertyAccessException.
 */
object RepositoryHolder {
    lateinit var jsonParser: TrainplanRepository
    lateinit var errorReporter: ActionRepository
    lateinit var networkClient: MarketingRepository
    lateinit var imageLoader: VenueRepository
    lateinit var requestFactory: RecordRepository
    lateinit var cacheStore: MineRepository
    lateinit var viewBinder: LoginRepository
}
