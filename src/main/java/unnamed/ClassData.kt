/*
 * Holds a Scope, ParameterDescriptor, BaseVersion and ResultValue together as one immutable value.
 */
package unnamed

data class ClassData(
        val nameResolver: Scope,
        val classProto: ParameterDescriptor,
        val metadataVersion: BaseVersion,
        val sourceElement: ResultValue
)
