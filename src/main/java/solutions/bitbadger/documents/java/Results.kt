package solutions.bitbadger.documents.java

import java.io.PrintWriter
import java.sql.PreparedStatement
import java.sql.ResultSet
import java.sql.SQLException
import solutions.bitbadger.documents.Configuration
import solutions.bitbadger.documents.Dialect
import solutions.bitbadger.documents.DocumentException

/**
 * Helper functions to deal with document results.
 *
 * NOTE: The API of this class may change as requirements are designed; it is suggested to avoid using this class
 * directly if possible
 */
object Results {

    /**
     * Get a document from the given field of an open cursor.
     *
     * @param field The field that contains the document
     * @param rs The `ResultSet` with the current row set to the document to be retrieved
     * @param <TDoc> The type of the document to be returned
     * @return A document of the requested type
     * @throws DocumentException If any error occurs manipulating the `ResultSet`, or deserializing the document
     */
    @JvmStatic
    fun <TDoc> fromDocument(field: String, rs: ResultSet, clazz: Class<TDoc>): TDoc =
        DocumentConfig.serializer.deserialize(rs.getString(field), clazz)

    /**
     * Get a document from the `data` field of an open cursor
     *
     * @param rs The `ResultSet` with the current row set to the document to be retrieved
     * @param <TDoc> The type of the document to be returned
     * @return A document of the requested type
     * @throws DocumentException If any error occurs manipulating the `ResultSet`, or deserializing the document
     */
    @JvmStatic
    fun <TDoc> fromData(rs: ResultSet, clazz: Class<TDoc>): TDoc = fromDocument("data", rs, clazz)

    /**
     * Create a list of documents using the given map function
     *
     * @param stmt The statement to execute and map to documents
     * @param clazz The class of the document to be returned
     * @param mapFunc The mapping function between the data reader and domain class
     * @param <TDoc> The type of the document to be returned
     * @return A list of documents retrieved
     * @throws DocumentException If deserialization errors occur
     */
    @JvmStatic
    fun <TDoc> toCustomList(
        stmt: PreparedStatement, clazz: Class<TDoc>, mapFunc: (rs: ResultSet, clazz: Class<TDoc>) -> TDoc
    ): List<TDoc> =
        try {
            // `use` closes the result set even if mapFunc throws partway through the rows.
            stmt.executeQuery().use { rs ->
                val results = ArrayList<TDoc>()
                while (rs.next()) {
                    // mapFunc is called once per row, with the cursor on that row, and must not
                    // advance the cursor itself.
                    results.add(mapFunc(rs, clazz))
                }
                // A query with no rows gives an empty list.
                results.toList()
            }
        } catch (ex: SQLException) {
            // Only SQLException is wrapped here; anything else thrown by mapFunc passes through
            // unchanged.
            throw DocumentException("Error retrieving documents from query: ${ex.message}", ex)
        }

    /**
     * Retrieve a count from the given result set
     *
     * PostgreSQL counts are read as integers, and SQLite counts are read as longs
     *
     * @param rs The result set from which the count should be retrieved
     * @return The count held in the given result set
     */
    @JvmStatic
    fun toCount(rs: ResultSet, clazz: Class<*>): Long = when (Configuration.dialect()) {
        // Both dialects read the count from a column named `it`. PostgreSQL reads it as an int and
        // widens it to a long.
        Dialect.POSTGRESQL -> rs.getInt("it").toLong()
        Dialect.SQLITE -> rs.getLong("it")
    }

    /**
     * Retrieve an existence flag from the given result set
     *
     * PostgreSQL returns real Boolean values, and SQLite does not; we convert its count to Boolean
     *
     * @param rs The result set from which the existence flag should be retrieved
     * @return The boolean value of the "it" field
     */
    @JvmStatic
    fun toExists(rs: ResultSet, clazz: Class<*>): Boolean = when (Configuration.dialect()) {
        // Under JDBC, getBoolean returns false when the column is SQL NULL.
        Dialect.POSTGRESQL -> rs.getBoolean("it")
        // SQLite yields a count rather than a boolean, so any count above zero means the document
        // exists, e.g. 3 gives true and 0 gives false.
        Dialect.SQLITE -> toCount(rs, Long::class.javaPrimitiveType!!) > 0
    }

    /**
     * Get a JSON document from the given field of an open cursor
     *
     *
     * This does NOT convert the document from its database storage format; it merely extracts it intact.
     *
     * @param field The field that contains the document
     * @param rs The `ResultSet` with the current row set to the document to be retrieved
     * @return A `String` containing the JSON document, or `{}` if the field is `NULL`
     * @throws DocumentException If any error occurs manipulating the `ResultSet`
     */
    @JvmStatic
    fun jsonFromDocument(field: String, rs: ResultSet): String = rs.getString(field) ?: "{}"

    /**
     * Get a JSON document from the `data` field of an open cursor
     *
     *
     * This does NOT convert the document from its database storage format; it merely extracts it intact.
     *
     * @param rs The `ResultSet` with the current row set to the document to be retrieved
     * @return A `String` containing the JSON document, or `{}` if the field is `NULL`
     * @throws DocumentException If any error occurs manipulating the `ResultSet`
     */
    @JvmStatic
    fun jsonFromData(rs: ResultSet): String = jsonFromDocument("data", rs)

    /**
     * Retrieve all rows as a JSON array
     *
     * @param stmt The statement to execute and construct an array from
     * @param mapFunc The mapping function between the data reader and the JSON to return
     * @return A JSON array of the data from the given statement
     */
    @JvmStatic
    fun toJsonArray(stmt: PreparedStatement, mapFunc: (rs: ResultSet) -> String): String =
        try {
            // The builder starts with the opening bracket, so a query with no rows yields `[]`.
            val results = StringBuilder("[")
            stmt.executeQuery().use { rs ->
                while (rs.next()) {
                    if (results.length > 1) results.append(",")
                    // Each mapped string is appended as is and must already be a valid JSON value.
                    results.append(mapFunc(rs))
                }
            }
            results.append("]").toString()
        } catch (ex: SQLException) {
            throw DocumentException("Error retrieving documents from query: ${ex.message}", ex)
        }

    /**
     * Write all rows as JSON to the given stream
     *
     * @param writer The `PrintWriter` where the array should be written
     * @param stmt The statement to execute and construct an array from
     * @param mapFunc The mapping function between the data reader and the JSON to return
     */
    @JvmStatic
    fun writeJsonArray(writer: PrintWriter, stmt: PreparedStatement, mapFunc: (rs: ResultSet) -> String) {
        try {
            // The opening bracket is written before the query runs. If the query or cursor throws,
            // the writer keeps a partial array with no closing bracket.
            writer.write("[")
            stmt.executeQuery().use { rs ->
                var isFirst = true
                while (rs.next()) {
                    // A comma goes before every element except the first, so one row writes `[x]`
                    // and none writes `[]`.
                    if (isFirst) {
                        isFirst = false
                    } else {
                        writer.write(",")
                    }
                    // The mapped string is written unchanged and must already be valid JSON.
                    writer.write(mapFunc(rs))
                }
            }
            writer.write("]")
        } catch (ex: SQLException) {
            // Only SQLException is wrapped; output already written stays in the writer.
            throw DocumentException("Error writing documents from query: ${ex.message}", ex)
        }
    }
}
