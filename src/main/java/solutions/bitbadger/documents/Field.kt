package solutions.bitbadger.documents

/** A top-level document field, with a value and the name of the query parameter that carries it */
class Field<T>(val name: String, val value: T, val parameterName: String? = null) {

    companion object {

        /** A field whose value must equal the given one (a numeric value also sorts numerically in `orderBy`) */
        @JvmStatic
        @JvmOverloads
        fun <T> equal(name: String, value: T, parameterName: String? = null) = Field(name, value, parameterName)
    }
}
