package solutions.bitbadger.documents.query

import solutions.bitbadger.documents.DocumentException
import solutions.bitbadger.documents.Field
import solutions.bitbadger.documents.FieldMatch
import solutions.bitbadger.documents.query.QueryUtils.statementWhere

/** Queries that retrieve documents */
object FindQuery {

    /** Retrieve all documents in a table */
    @JvmStatic
    fun all(tableName: String) = "SELECT data FROM $tableName"

    /** Retrieve a document by its ID */
    @JvmStatic
    @Throws(DocumentException::class)
    fun <TKey> byId(tableName: String, docId: TKey) = statementWhere(all(tableName), Where.byId(":id", docId))

    /** Retrieve documents by matching fields */
    @JvmStatic
    @Throws(DocumentException::class)
    fun byFields(tableName: String, fields: Collection<Field<*>>, howMatched: FieldMatch? = null) =
        statementWhere(all(tableName), Where.byFields(fields, howMatched))

    /** Retrieve documents by JSON containment */
    @JvmStatic
    fun byContains(tableName: String) = statementWhere(all(tableName), Where.jsonContains())

    /** Retrieve documents by JSON Path match */
    @JvmStatic
    fun byJsonPath(tableName: String) = statementWhere(all(tableName), Where.jsonPathMatches())
}
