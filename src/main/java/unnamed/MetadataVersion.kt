/*
 * Holds a version made of integer components. readFrom builds one from a stream, and isCompatible
 * checks it against LATEST (1.0.6) through the base class's isCompatibleWith.
 */
package unnamed

import java.io.DataInputStream
import java.io.IOException
import java.io.InputStream

class MetadataVersion(vararg numbers: Int) : BaseVersion(*numbers) {

    companion object {
        @JvmField
        val LATEST = MetadataVersion(1, 0, 6)

        @JvmField
        val INSTANCE = MetadataVersion()

        @Throws(IOException::class)
        fun readFrom(stream: InputStream): MetadataVersion {
            val dis = DataInputStream(stream)
            // The stream holds a count followed by that many big-endian ints. For example, 3, 1,
            // 0, 6 yields 1.0.6.
            return MetadataVersion(*IntArray(dis.readInt()) { dis.readInt() })
        }
    }

    val isCompatible: Boolean
        get() = isCompatibleWith(LATEST)
}
