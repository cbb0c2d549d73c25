package solutions.bitbadger.documents

/** How IDs are made for documents inserted without one */
enum class AutoId {
    /** IDs are never made */
    DISABLED,

    /** The highest numeric ID in the table, plus one */
    NUMBER,

    /** A random UUID */
    UUID,

    /** A random string of hexadecimal digits */
    RANDOM_STRING;

    companion object {

        /** Whether the document's ID field holds the empty value for the strategy (0 for `NUMBER`, null or blank else) */
        @JvmStatic
        fun <T> needsAutoId(strategy: AutoId, document: T, idField: String): Boolean {
            val id = generateSequence<Class<*>>(document!!::class.java) { it.superclass }
                .firstNotNullOfOrNull { it.declaredFields.find { field -> field.name == idField } }
                ?.apply { isAccessible = true }?.get(document)
            return when (strategy) {
                DISABLED -> false
                NUMBER -> id is Number && id.toLong() == 0L
                else -> id?.toString().isNullOrBlank()
            }
        }
    }
}
