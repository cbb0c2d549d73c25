package solutions.bitbadger.documents.java

import java.sql.Connection

import solutions.bitbadger.documents.Configuration
import solutions.bitbadger.documents.DocumentException
import solutions.bitbadger.documents.Field
import solutions.bitbadger.documents.FieldMatch
import solutions.bitbadger.documents.Parameter
import solutions.bitbadger.documents.ParameterType
import solutions.bitbadger.documents.query.DeleteQuery

/** Java-friendly `Delete` implementation */
object Delete {

    /** Delete a document by its ID, using the given connection */
    @JvmStatic
    @Throws(DocumentException::class)
    fun <TKey> byId(tableName: String, docId: TKey, conn: Connection) =
        Custom.nonQuery(DeleteQuery.byId(tableName, docId),
            Parameters.addFields(listOf(Field.equal(Configuration.idField, docId, ":id"))), conn)

    /** Delete a document by its ID */
    @JvmStatic
    @Throws(DocumentException::class)
    fun <TKey> byId(tableName: String, docId: TKey) =
        Configuration.dbConn().use { byId(tableName, docId, it) }

    /** Delete documents by matching a field, using the given connection */
    @JvmStatic
    @Throws(DocumentException::class)
    @JvmOverloads
    fun byFields(tableName: String, fields: Collection<Field<*>>, howMatched: FieldMatch? = null, conn: Connection) {
        // The same named list feeds both the query text and the bound parameters. Building each
        // from the raw fields separately could leave the placeholders in the WHERE clause out of
        // step with the values bound to them.
        val namedFields = Parameters.nameFields(fields)
        // howMatched may be null; it is passed through unchanged, so the query builder decides how
        // several fields combine. The number of rows deleted is not returned to the caller.
        Custom.nonQuery(DeleteQuery.byFields(tableName, namedFields, howMatched), Parameters.addFields(namedFields), conn)
    }

    /** Delete documents by matching a field */
    @JvmStatic
    @Throws(DocumentException::class)
    @JvmOverloads
    fun byFields(tableName: String, fields: Collection<Field<*>>, howMatched: FieldMatch? = null) =
        Configuration.dbConn().use { byFields(tableName, fields, howMatched, it) }

    /** Delete documents by JSON containment, using the given connection */
    @JvmStatic
    @Throws(DocumentException::class)
    fun <TContains> byContains(tableName: String, criteria: TContains, conn: Connection) =
        Custom.nonQuery(DeleteQuery.byContains(tableName), listOf(Parameters.json(":criteria", criteria)), conn)

    /** Delete documents by JSON containment */
    @JvmStatic
    @Throws(DocumentException::class)
    fun <TContains> byContains(tableName: String, criteria: TContains) =
        Configuration.dbConn().use { byContains(tableName, criteria, it) }

    /** Delete documents by JSON Path match, using the given connection */
    @JvmStatic
    @Throws(DocumentException::class)
    fun byJsonPath(tableName: String, path: String, conn: Connection) =
        Custom.nonQuery(DeleteQuery.byJsonPath(tableName), listOf(Parameter(":path", ParameterType.STRING, path)), conn)

    /** Delete documents by JSON Path match */
    @JvmStatic
    @Throws(DocumentException::class)
    fun byJsonPath(tableName: String, path: String) =
        Configuration.dbConn().use { byJsonPath(tableName, path, it) }
}
