package solutions.bitbadger.documents.java

import java.sql.Connection
import solutions.bitbadger.documents.Configuration
import solutions.bitbadger.documents.Dialect
import solutions.bitbadger.documents.DocumentException
import solutions.bitbadger.documents.Field
import solutions.bitbadger.documents.FieldMatch
import solutions.bitbadger.documents.Parameter
import solutions.bitbadger.documents.ParameterType
import solutions.bitbadger.documents.query.RemoveFieldsQuery

/**
 * Remove field operations
 *
 *
 *  This removes top-level fields from documents in a table.
 */
object RemoveFields {

    /**
     * Translate a collection of field name parameters into field paths for the configured dialect
     *
     * @param nameParams Field name parameters
     * @return Parameter values formatted for the configured dialect (SQLite values get a `$.` prefix)
     */
    private fun translatePath(nameParams: Collection<Parameter<*>>): Collection<Parameter<*>> =
        when (Configuration.dialect("remove fields")) {
            Dialect.POSTGRESQL -> nameParams
            Dialect.SQLITE -> nameParams.map { Parameter(it.name, it.type, "$.${it.value}") }
        }

    /**
     * Remove fields from a document in the specified table by its ID
     *
     * @param <TKey> The type of the document's ID field
     * @param tableName The table from which fields should be removed
     * @param docId The ID of the document from which fields should be removed
     * @param toRemove The fields to be removed
     * @param conn The connection over which fields should be removed
     * @throws DocumentException If an error occurs
     */
    @JvmStatic
    @Throws(DocumentException::class)
    fun <TKey> byId(tableName: String, docId: TKey, toRemove: Collection<String>, conn: Connection) {
        val nameParams = Parameters.fieldNames(toRemove)
        Custom.nonQuery(
            RemoveFieldsQuery.byId(tableName, nameParams, docId),
            Parameters.addFields(
                listOf(Field.equal(Configuration.idField, docId, ":id")),
                translatePath(nameParams)
            ),
            conn)
    }

    /**
     * Remove fields from a document in the specified table by its ID
     * (creates connection from configured source)
     *
     * @param <TKey> The type of the document's ID field
     * @param tableName The table from which fields should be removed
     * @param docId The ID of the document from which fields should be removed
     * @param toRemove The fields to be removed
     * @throws DocumentException If an error occurs
     */
    @JvmStatic
    @Throws(DocumentException::class)
    fun <TKey> byId(tableName: String, docId: TKey, toRemove: Collection<String>) =
        Configuration.dbConn().use { byId(tableName, docId, toRemove, it) }

    /**
     * Remove fields from documents in the specified table by comparing a field's value, specifying the field match
     *
     * @param tableName The table from which fields should be removed
     * @param fields A `Collection` of `Field` instances
     * by which the documents should be matched
     * @param toRemove The fields to be removed
     * @param howMatched How the fields should be matched (optional)
     * @param conn The connection over which fields should be removed
     * @throws DocumentException If an error occurs
     */
    @JvmStatic
    @Throws(DocumentException::class)
    fun byFields(
        tableName: String, fields: Collection<Field<*>>, toRemove: Collection<String>,
        howMatched: FieldMatch? = null, conn: Connection
    ) {
        val namedFields = Parameters.nameFields(fields)
        val nameParams = Parameters.fieldNames(toRemove)
        Custom.nonQuery(RemoveFieldsQuery.byFields(tableName, nameParams, namedFields, howMatched),
            Parameters.addFields(namedFields, translatePath(nameParams)), conn)
    }

    /**
     * Remove top-level fields from documents in the specified table by comparing a field's value, specifying the
     * field match (creates connection from configured source)
     *
     * @param tableName The table from which fields should be removed
     * @param fields A `Collection` of `Field` instances
     * by which the documents should be matched
     * @param toRemove The fields to be removed
     * @param howMatched How the fields should be matched (optional)
     * @throws DocumentException If an error occurs
     */
    @JvmStatic
    @JvmOverloads
    @Throws(DocumentException::class)
    fun byFields(tableName: String, fields: Collection<Field<*>>, toRemove: Collection<String>, howMatched: FieldMatch? = null) =
        Configuration.dbConn().use { byFields(tableName, fields, toRemove, howMatched, it) }

    /**
     * Remove fields from documents in the specified table using JSON containment
     *
     * @param <TContains> The type of the object for which containment should be checked
     * @param tableName The table from which fields should be removed
     * @param criteria The `Object` describing the JSON to be matched
     * @param toRemove The fields to be removed
     * @param conn The connection over which fields should be removed
     * @throws DocumentException If an error occurs
     */
    @JvmStatic
    @Throws(DocumentException::class)
    fun <TContains> byContains(tableName: String, criteria: TContains, toRemove: Collection<String>, conn: Connection) {
        val nameParams = Parameters.fieldNames(toRemove)
        Custom.nonQuery(
            RemoveFieldsQuery.byContains(tableName, nameParams),
            listOf(Parameters.json(":criteria", criteria), *nameParams.toTypedArray()),
            conn)
    }

    /**
     * Remove top-level fields from documents in the specified table using JSON containment (creates connection from
     * configured source)
     *
     * @param <TContains> The type of the object for which containment should be checked
     * @param tableName The table from which fields should be removed
     * @param criteria The `Object` describing the JSON to be matched
     * @param toRemove The fields to be removed
     * @throws DocumentException If an error occurs
     */
    @JvmStatic
    @Throws(DocumentException::class)
    fun <TContains> byContains(tableName: String, criteria: TContains, toRemove: Collection<String>) =
        Configuration.dbConn().use { byContains(tableName, criteria, toRemove, it) }

    /**
     * Remove fields from documents in the specified table using a JSON Path match query
     *
     * @param tableName The table from which fields should be removed
     * @param path The JSON Path to be matched
     * @param toRemove The fields to be removed
     * @param conn The connection over which fields should be removed
     * @throws DocumentException If an error occurs
     */
    @JvmStatic
    @Throws(DocumentException::class)
    fun byJsonPath(tableName: String, path: String, toRemove: Collection<String>, conn: Connection) {
        val nameParams = Parameters.fieldNames(toRemove)
        Custom.nonQuery(
            RemoveFieldsQuery.byJsonPath(tableName, nameParams),
            listOf(Parameter(":path", ParameterType.STRING, path), *nameParams.toTypedArray()),
            conn)
    }

    /**
     * Remove top-level fields from documents in the specified table using a JSON Path match query (creates connection
     * from configured source)
     *
     * @param tableName The table from which fields should be removed
     * @param path The JSON Path to be matched
     * @param toRemove The fields to be removed
     * @throws DocumentException If an error occurs
     */
    @JvmStatic
    @Throws(DocumentException::class)
    fun byJsonPath(tableName: String, path: String, toRemove: Collection<String>) =
        Configuration.dbConn().use { byJsonPath(tableName, path, toRemove, it) }
}
