/*
 * Opens a classpath resource as a stream, or returns null.
 */
package unnamed

import java.io.InputStream

class ResourceLoader {

    fun openResource(resource: String): InputStream? {
        var inputStream: InputStream?

        val classLoader = ResourceLoader::class.java.classLoader
        classLoader?.let {
            inputStream = classLoader.getResourceAsStream(resource)
            if (inputStream != null) {
                return inputStream
            }
        }
        // Reached when this class has no class loader or its loader lacks the resource; null here
        // means both lookups failed.
        inputStream = ClassLoader.getSystemResourceAsStream(resource)
        return inputStream
    }

}
