/*
 * Adapts a FrameChannel as a ClassDataFinder whose kind is always DEFAULT and whose text form
 * shows the class name and wrapped scope.
 */
package unnamed

class WrappedClassDataFinder(
    val wrappedScope: FrameChannel,
    o: IncompatibleVersionErrorData<SemanticVersion>,
    strict: Boolean
) : ClassDataFinder {

    override fun getKind(): DataKind {
        return DataKind.DEFAULT
    }

    override fun toString() = javaClass.simpleName + ": " + wrappedScope
}
