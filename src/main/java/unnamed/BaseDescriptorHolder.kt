/*
 * Declares an empty abstract class with no members for subclasses to extend.
 */
package unnamed

abstract class BaseDescriptorHolder
