/*
 * Decodes a binary index into entries keyed by name, plus a list of qualified names. The parser
 * first reads a length-prefixed int array as a version key and rejects incompatible data. It then
 * reads an optional flags word and checks a second key built from the same ints. After that,
 * IndexReader parses the rest of the stream, and its roots and aliases are merged into one
 * insertion-ordered map. EMPTY and CORRUPTED hold no data and differ only in the name they print.
 */
package unnamed

import java.io.ByteArrayInputStream
import java.io.DataInputStream
import java.io.IOException

class ParsedIndex private constructor(
    val entries: Map<String, IndexEntry>,
    qualifiedNames: StringList,
    private val name: String
) {
    override fun toString() = name

    companion object IndexParser {
        val EMPTY = ParsedIndex(emptyMap(), StringList(emptyList()), "EMPTY")
        val CORRUPTED = ParsedIndex(emptyMap(), StringList(emptyList()), "CORRUPTED")

        fun parse(data: ByteArray?, name: String, bypassIndexIdMatch: Boolean, preprocess: Boolean, onContentMismatch: (VersionKey) -> Unit): ParsedIndex {
            // A null input counts as absent data, not corrupted data.
            if (data == null) return EMPTY

            val stream = DataInputStream(ByteArrayInputStream(data))
            val k1len: Int
            val k1data: IntArray
            try {
                // A truncated stream or a negative length is reported as CORRUPTED rather than
                // thrown.
                k1len = stream.readInt()
                k1data = IntArray(k1len) { stream.readInt() }
            } catch (e: IOException) {
                return CORRUPTED
            } catch (e: NegativeArraySizeException) {
                return CORRUPTED
            }
            val k1 = VersionKey(k1data.copyOf(k1len))

            // Unless the check is bypassed, the caller is told which key failed and gets EMPTY
            // back, with nothing further read.
            if (!bypassIndexIdMatch && !k1.isCompatible) {
                onContentMismatch(k1)
                return EMPTY
            }

            // The flags word is present only for keys that allow extras. Bit 0 of that word is
            // passed to the second key.
            val flags = if (k1.isEligibleForExtras) stream.readInt() else 0
            val k2 = VersionKey(k1data, flags and 1 != 0)

            if (!bypassIndexIdMatch && !k2.isCompatible) {
                onContentMismatch(k2)
                return EMPTY
            }

            // A null result from IndexReader yields EMPTY.
            val index = IndexReader.read(stream) ?: return EMPTY

            // Assemble entries from the parsed table
            val map = LinkedHashMap<String, IndexEntry>()
            for (value in index.roots) {
                val fqcn = value.name

                val entry = map.getOrPut(fqcn) { IndexEntry(fqcn) }
                for ((idx, key) in value.keys.withIndex()) {
                    // Key references are one-based: a ref of 3 selects refNames[2]. A ref of 0 or
                    // an out-of-range ref gives null, and the key is then stored with a null
                    // value.
                    val keyRef = value.keyRefs.getOrNull(idx)?.minus(1)
                    val str = keyRef?.let { value.refNames.getOrNull(it) }
                    entry.put(fqcn.joinPath(key), (str?.let { fqcn.joinPath(it) }))
                }
                if (preprocess) {
                    for ((idx, h) in value.extraKeys.withIndex()) {
                        // If this extra key has no reference at its own position, the first
                        // reference is reused. If there is no reference, or it falls outside the
                        // string table, the key is skipped.
                        val extraRef = value.extraRefs.getOrNull(idx) ?: value.extraRefs.firstOrNull()
                        val str = extraRef?.let { index.stringTable.getOrNull(it) } ?: continue
                        entry.put(str.joinPath(h), null)
                    }
                }
            }

            // Put alias keys into the entries
            for (alias in index.aliases) {
                val fqcn = alias.name
                // Aliases merge into any entry already built from a root with the same name, and
                // create one otherwise.
                val entry = map.getOrPut(fqcn) { IndexEntry(alias.name) }
                for (key in alias.keys) entry.add(key)
            }

            val qr = TableNameResolver(index.quals, index.strings)
            // Each item's index is turned into a qualified name through the quals and strings
            // tables.
            val qualifiedNames = StringList(index.items.map { qr.getQualifiedName(it.index) })
            return ParsedIndex(map, qualifiedNames, name)
        }
    }
}
