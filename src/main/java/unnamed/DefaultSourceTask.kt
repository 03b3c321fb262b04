/*
 * Option whose source comes straight from the group's source value, unchanged.
 */
package unnamed

class DefaultSourceTask : BaseOption<Void>(jsonFile = null) {

    override fun resolveSource(group: Annotations): BoolResult? {
        return group.source.value
    }
}
