package solutions.bitbadger.documents.query

import solutions.bitbadger.documents.DocumentException
import solutions.bitbadger.documents.Field
import solutions.bitbadger.documents.FieldMatch
import solutions.bitbadger.documents.query.QueryUtils.statementWhere

/** Queries that delete documents */
object DeleteQuery {

    private fun delete(tableName: String) = "DELETE FROM $tableName"

    /** Delete a document by its ID */
    @JvmStatic
    @Throws(DocumentException::class)
    fun <TKey> byId(tableName: String, docId: TKey) = statementWhere(delete(tableName), Where.byId(":id", docId))

    /** Delete documents by matching fields */
    @JvmStatic
    @Throws(DocumentException::class)
    fun byFields(tableName: String, fields: Collection<Field<*>>, howMatched: FieldMatch? = null) =
        statementWhere(delete(tableName), Where.byFields(fields, howMatched))

    /** Delete documents by JSON containment */
    @JvmStatic
    fun byContains(tableName: String) = statementWhere(delete(tableName), Where.jsonContains())

    /** Delete documents by JSON Path match */
    @JvmStatic
    fun byJsonPath(tableName: String) = statementWhere(delete(tableName), Where.jsonPathMatches())
}
