/*
 * Pairs an optional receiver entry with value-parameter entries, and the no-argument constructor
 * supplies null and an empty list.
 */
package unnamed

class ReceiverAndParameters(
    val receiverType: ParameterEntry?,
    val valueParameters: List<ParameterEntry?>
) {
    constructor() : this(null, listOf<ParameterEntry?>())
}
