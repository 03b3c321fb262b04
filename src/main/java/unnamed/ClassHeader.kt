package unnamed

class ClassHeader(
        val kind: Kind,
        val metadataVersion: SemanticVersion,
        bytecodeVersion: ClassProto,
        val data: Array<out String>?,
        val strings: Array<out String>?,
        val extraStrings: Array<out String>?,
        private val rawMultifileClassName: String,
        val flags: Int,
        name: String
) {
    /**
     * If this is a multi-file class part header, returns the name of the facade class for which this class is created.
     * Otherwise returns null.
     */
    val multifileClassName: String?
        get() = if (kind == Kind.MULTIFILE_CLASS_PART) rawMultifileClassName else null

    /**
     * A convenience method to access the presence of the second flag.
     */
    fun hasSecondFlag(): Boolean {
        // True when bit value 2 is set, whatever the other bits: flags 3 gives true, flags 1 gives
        // false.
        return (flags and 2) != 0
    }

    /**
     * If this is a multi-file class facade header, returns internal names of part classes.
     * Otherwise returns an empty list.
     */
    fun getPartNames(): List<String> =
            (if (kind == Kind.MULTIFILE_CLASS) data else null)?.asList() ?: emptyList()


    override fun toString(): String {
        return "$kind version=$metadataVersion"
    }

    enum class Kind(val id: Int) {
        UNKNOWN(0),
        CLASS(1),
        FILE_FACADE(2),
        SYNTHETIC_CLASS(3),
        MULTIFILE_CLASS(4),
        MULTIFILE_CLASS_PART(5);

        companion object {
            /**
             * Ids are unique per constant, so each id maps to exactly one kind.
             */
            private val entriesById = values().associateBy(Kind::id)

            @JvmStatic
            fun fromId(id: Int): Kind =
                    entriesById[id] ?: UNKNOWN
        }
    }
}
