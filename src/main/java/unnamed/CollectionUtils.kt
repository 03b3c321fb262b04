/*
 * Adds null-returning reads to Models.Model, giving null when the index reaches size or has() is
 * false.
 */
package unnamed

fun <M : Models.Model<M>, T> Models.Model<M>.getOrNull(property: Models.Property<M, List<T>>, index: Int): T? = if (index < size(property)) get(property, index) else null
fun <M : Models.Model<M>, T> Models.Model<M>.firstOrNull(property: Models.Property<M, T>): T? = if (has(property)) get(property) else null
