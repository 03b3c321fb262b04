/*
 * Holds both versions, the file path and class key of a version mismatch.
 */
package unnamed

data class IncompatibleVersionErrorData<out T : BaseVersion>(
    val actualVersion: T,
    val expectedVersion: T,
    val filePath: String,
    val classId: TypeKey
)
