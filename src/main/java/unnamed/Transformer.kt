package unnamed

/**
 * Represents a transformation from the type `P` to the type `R`
 */
interface Transformer<in P, out R> : Function1<P, R>
