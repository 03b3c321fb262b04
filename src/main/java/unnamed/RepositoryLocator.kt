/*
 * Service locator holding one instance per repository class, in a map keyed by Class. Every
 * accessor, whatever its name, ends in either getRepository or putRepository. getRepository
 * creates the entry by reflection on first use, and putRepository overwrites it; access to the map
 * is synchronized on the object. The typed properties, their second names and the get/set
 * functions are all views of the same seven entries. Assigning through any one of them changes
 * what all the others return.
 */
package unnamed

import kotlin.reflect.KClass

/**
 * The one place the repositories come from. Each repository is created here on first use and then
 * kept, so every caller shares one instance of each kind; a caller may also put in its own
 * instance (setRepository and the setters), which is then the kept one.
 */
object RepositoryLocator {
    /**
     * Entries are never removed, so each repository lives as long as the process.
     */
    private val repositories = HashMap<Class<*>, Any>()

    /** The kept repository of class c, made through its no-argument constructor on first use. */
    @Synchronized
    fun <T : Any> getRepository(c: Class<T>): T =
        c.cast(repositories.getOrPut(c) { c.getDeclaredConstructor().newInstance() })

    /**
     * KClass form; it reaches the same entry as the Class form.
     */
    fun <T : Any> getRepository(c: KClass<T>): T = getRepository(c.java)

    /**
     * Keys by the instance's runtime class, so a subclass instance is found only when asked for by
     * that subclass. The typed setters, by contrast, key by the declared class.
     */
    @Synchronized
    fun setRepository(repository: Any) {
        repositories[repository.javaClass] = repository
    }

    @Synchronized
    private fun <T : Any> putRepository(c: Class<T>, repository: T) {
        repositories[c] = repository
    }

    // The forms callers ask in: getRepository<T>(), get<T>(), repo<T>(), RepositoryLocator[T::class] ...
    inline fun <reified T : Any> getRepository(): T = getRepository(T::class.java)
    /**
     * These public inline functions can call only public members, which is why
     * getRepository(Class) is public.
     */
    inline fun <reified T : Any> get(): T = getRepository(T::class.java)
    inline fun <reified T : Any> repo(): T = getRepository(T::class.java)
    inline fun <reified T : Any> provideRepository(): T = getRepository(T::class.java)
    inline fun <reified T : Any> build(): T = getRepository(T::class.java)
    /**
     * Operator form: RepositoryLocator[RecordRepository::class].
     */
    operator fun <T : Any> get(c: KClass<T>): T = getRepository(c.java)

    // One property per kind, under the names callers read and assign.
    var trainplanRepository: TrainplanRepository
        get() = getRepository(TrainplanRepository::class.java)
        set(value) = putRepository(TrainplanRepository::class.java, value)
    /**
     * Each property getter creates its repository on the first read, so that first read carries
     * the cost of construction.
     */
    var actionRepository: ActionRepository
        get() = getRepository(ActionRepository::class.java)
        set(value) = putRepository(ActionRepository::class.java, value)
    var marketingRepository: MarketingRepository
        get() = getRepository(MarketingRepository::class.java)
        set(value) = putRepository(MarketingRepository::class.java, value)
    var venueRepository: VenueRepository
        get() = getRepository(VenueRepository::class.java)
        set(value) = putRepository(VenueRepository::class.java, value)
    var recordRepository: RecordRepository
        get() = getRepository(RecordRepository::class.java)
        set(value) = putRepository(RecordRepository::class.java, value)
    var mineRepository: MineRepository
        get() = getRepository(MineRepository::class.java)
        set(value) = putRepository(MineRepository::class.java, value)
    var loginRepository: LoginRepository
        get() = getRepository(LoginRepository::class.java)
        set(value) = putRepository(LoginRepository::class.java, value)
    /**
     * Same map entry as mineRepository and cacheStore.
     */
    var mine: MineRepository
        get() = mineRepository
        set(value) { mineRepository = value }

    // The holder's first names for the same repositories.
    var jsonParser: TrainplanRepository
        get() = trainplanRepository
        set(value) { trainplanRepository = value }
    /**
     * Like jsonParser above, each of these names reads and writes its matching entry. For example,
     * setting requestFactory changes what recordRepository returns.
     */
    var errorReporter: ActionRepository
        get() = actionRepository
        set(value) { actionRepository = value }
    var networkClient: MarketingRepository
        get() = marketingRepository
        set(value) { marketingRepository = value }
    var imageLoader: VenueRepository
        get() = venueRepository
        set(value) { venueRepository = value }
    var requestFactory: RecordRepository
        get() = recordRepository
        set(value) { recordRepository = value }
    var cacheStore: MineRepository
        get() = mineRepository
        set(value) { mineRepository = value }
    var viewBinder: LoginRepository
        get() = loginRepository
        set(value) { loginRepository = value }

    // The getter and setter forms callers call by name (JVM names kept apart from the properties').
    @JvmName("trainplanRepositoryOf") fun getTrainplanRepository() = trainplanRepository
    /**
     * This name matches no property accessor, so it needs no JvmName.
     */
    fun providerTrainplanRepository() = trainplanRepository
    /**
     * JvmName keeps each getX function apart from the same-named JVM getter of its property; Java
     * code calls it as actionRepositoryOf and so on.
     */
    @JvmName("actionRepositoryOf") fun getActionRepository() = actionRepository
    @JvmName("marketingRepositoryOf") fun getMarketingRepository() = marketingRepository
    /**
     * Another name with no accessor clash; it returns the marketingRepository entry.
     */
    fun getMarketingRepo() = marketingRepository
    @JvmName("venueRepositoryOf") fun getVenueRepository() = venueRepository
    @JvmName("recordRepositoryOf") fun getRecordRepository() = recordRepository
    @JvmName("mineRepositoryOf") fun getMineRepository() = mineRepository
    @JvmName("loginRepositoryOf") fun getLoginRepository() = loginRepository

    /**
     * Each setX function would clash with its property's JVM setter, so Java sees these as putX;
     * Kotlin callers use the setX names.
     */
    @JvmName("putTrainplanRepository") fun setTrainplanRepository(value: TrainplanRepository) = putRepository(TrainplanRepository::class.java, value)
    @JvmName("putActionRepository") fun setActionRepository(value: ActionRepository) = putRepository(ActionRepository::class.java, value)
    @JvmName("putMarketingRepository") fun setMarketingRepository(value: MarketingRepository) = putRepository(MarketingRepository::class.java, value)
    @JvmName("putVenueRepository") fun setVenueRepository(value: VenueRepository) = putRepository(VenueRepository::class.java, value)
    @JvmName("putRecordRepository") fun setRecordRepository(value: RecordRepository) = putRepository(RecordRepository::class.java, value)
    @JvmName("putMineRepository") fun setMineRepository(value: MineRepository) = putRepository(MineRepository::class.java, value)
    /**
     * setMine writes the MineRepository entry, the same one that mine, mineRepository and
     * cacheStore use.
     */
    @JvmName("putMine") fun setMine(value: MineRepository) = putRepository(MineRepository::class.java, value)
    @JvmName("putLoginRepository") fun setLoginRepository(value: LoginRepository) = putRepository(LoginRepository::class.java, value)
}
