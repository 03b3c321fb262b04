/*
 * Declares factories for memoized functions, computing and concurrent maps, and lazy values; the
 * lazy variants differ by nullability, a default value, or a recursion fallback plus post-compute
 * hook.
 */
package unnamed

interface MemoizerFactory {

    fun <K, V : Any> newMemoizer(compute: (K) -> V): MemoizedFunction<K,V>
    fun <K, V> newComputingMap(compute: (K) -> V): ComputingMap<K,V>
    fun <K, V> newConcurrentMap(): ConcurrentMap<K,V>

    fun <T : Any> newLazyOrDefault(compute: () -> T, default: T): Checkable<T>
    fun <T : Any> newLazyValue(compute: () -> T): Checkable<T>
    fun <T : Any> newLazyValueWithPostCompute(compute: () -> T, recursionFallback: (Boolean) -> T, postCompute: (T?) -> Unit): Checkable<T>
    fun <T : Any> newNullableLazyValue(compute: () -> T?): NullableCheckable<T>
}
