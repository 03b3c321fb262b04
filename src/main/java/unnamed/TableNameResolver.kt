/*
 * Turns an index in a qualified-name table into a name string. It follows parent links up from
 * that entry and joins the string-table names it meets: package segments with "/" and class
 * segments with ".". getQualifiedName and isLocalName each repeat the walk through
 * collectNameParts, and getString reads the string table directly.
 */
package unnamed

import java.util.LinkedList

class TableNameResolver(
        val strings: StringTable,
        val qualifiedNames: QualifiedNameTable
): NameResolver {

    // Walks up the parent chain, splitting the name into package and class parts.
    fun collectNameParts(index: Int): Triple<List<String>, List<String>, Boolean> {
        val packageParts = LinkedList<String>()
        val classNameParts = LinkedList<String>()
        var shouldBeDollarDelimited = false

        var nameIndex = index
        // An index of -1 ends the walk, so every chain must reach -1 and must not loop.
        while (nameIndex != -1) {
            val qualifiedName = qualifiedNames.getQualifiedName(nameIndex)
            val name = strings.getString(qualifiedName.shortName)
            // Each name is prepended, so both lists come out outermost first; kind must be
            // non-null here, and any other kind adds nothing.
            when (qualifiedName.kind!!) {
                QualifiedNameTable.QualifiedName.Kind.CLASS -> classNameParts.addFirst(name)
                QualifiedNameTable.QualifiedName.Kind.PACKAGE -> packageParts.addFirst(name)
                QualifiedNameTable.QualifiedName.Kind.LOCAL -> {
                    classNameParts.addFirst(name)
                    shouldBeDollarDelimited = true
                }
                else -> { }
            }
            nameIndex = qualifiedName.parentQualifiedName
        }

        return Triple(packageParts, classNameParts, shouldBeDollarDelimited)
    }

    override fun getQualifiedName(index: Int): String {
        val (packageParts, classNameParts) = collectNameParts(index)
        val className = classNameParts.joinToString(".")

        // For example, package parts kotlin and collections with class parts Map and Entry give
        // "kotlin/collections/Map.Entry"; with no package parts the result is just "Map.Entry".
        return if (packageParts.isNotEmpty())
            packageParts.joinToString("/") + "/" + className
        else
            className
    }

    /**
     * True when any entry on the chain has kind LOCAL.
     */
    override fun isLocalName(index: Int): Boolean {
        return collectNameParts(index).third
    }

    override fun getString(index: Int): String {
        return strings.getString(index)
    }
}
