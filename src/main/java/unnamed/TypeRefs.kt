/*
 * Creates one shared TypeReference for Any via an anonymous subclass.
 */
package unnamed

val objectType: TypeReference<Any> = object : TypeReference<Any>() {}
