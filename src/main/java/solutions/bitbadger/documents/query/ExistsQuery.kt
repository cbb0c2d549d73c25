package solutions.bitbadger.documents.query

import solutions.bitbadger.documents.DocumentException
import solutions.bitbadger.documents.Field
import solutions.bitbadger.documents.FieldMatch
import solutions.bitbadger.documents.query.QueryUtils.statementWhere

/** Queries that determine whether documents exist (as `it`) */
object ExistsQuery {

    private fun exists(tableName: String, where: String) =
        "SELECT EXISTS (${statementWhere("SELECT 1 FROM $tableName", where)}) AS it"

    /** Whether a document exists for the given ID */
    @JvmStatic
    @Throws(DocumentException::class)
    fun <TKey> byId(tableName: String, docId: TKey) = exists(tableName, Where.byId(":id", docId))

    /** Whether documents exist that match the fields */
    @JvmStatic
    @Throws(DocumentException::class)
    fun byFields(tableName: String, fields: Collection<Field<*>>, howMatched: FieldMatch? = null) =
        exists(tableName, Where.byFields(fields, howMatched))

    /** Whether documents exist that match by JSON containment */
    @JvmStatic
    fun byContains(tableName: String) = exists(tableName, Where.jsonContains())

    /** Whether documents exist that match by JSON Path */
    @JvmStatic
    fun byJsonPath(tableName: String) = exists(tableName, Where.jsonPathMatches())
}
