/*
 * Holds a fixed set of two annotation class identifiers.
 */
package unnamed

object AnnotationRegistry {
  val annotationClassIds = setOf(
    ClassIdentifier("kotlin.internal.NoInfer"),
    ClassIdentifier("kotlin.internal.Exact"))
}
