package unnamed

/** ResourceIds (the R.id values) under the name several files import it by. */
typealias ViewIds = ResourceIds
