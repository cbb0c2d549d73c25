package solutions.bitbadger.documents.query

import solutions.bitbadger.documents.Configuration
import solutions.bitbadger.documents.Dialect
import solutions.bitbadger.documents.DocumentException
import solutions.bitbadger.documents.Field
import solutions.bitbadger.documents.FieldMatch
import solutions.bitbadger.documents.Parameter
import solutions.bitbadger.documents.query.QueryUtils.statementWhere

/** Queries that remove the fields named by parameters from documents */
object RemoveFieldsQuery {

    private fun removeFields(tableName: String, toRemove: Collection<Parameter<*>>) =
        when (Configuration.dialect("remove fields")) {
            Dialect.POSTGRESQL -> "UPDATE $tableName SET data = data${toRemove.joinToString("") { " - ${it.name}" }}"
            Dialect.SQLITE -> "UPDATE $tableName SET data = json_remove(data, ${toRemove.joinToString(", ") { it.name }})"
        }

    /** Remove fields from a document by its ID */
    @JvmStatic
    @Throws(DocumentException::class)
    fun <TKey> byId(tableName: String, toRemove: Collection<Parameter<*>>, docId: TKey) =
        statementWhere(removeFields(tableName, toRemove), Where.byId(":id", docId))

    /** Remove fields from documents by matching fields */
    @JvmStatic
    @Throws(DocumentException::class)
    fun byFields(tableName: String, toRemove: Collection<Parameter<*>>, fields: Collection<Field<*>>,
                 howMatched: FieldMatch? = null) =
        statementWhere(removeFields(tableName, toRemove), Where.byFields(fields, howMatched))

    /** Remove fields from documents by JSON containment */
    @JvmStatic
    @Throws(DocumentException::class)
    fun byContains(tableName: String, toRemove: Collection<Parameter<*>>) =
        statementWhere(removeFields(tableName, toRemove), Where.jsonContains())

    /** Remove fields from documents by JSON Path match */
    @JvmStatic
    @Throws(DocumentException::class)
    fun byJsonPath(tableName: String, toRemove: Collection<Parameter<*>>) =
        statementWhere(removeFields(tableName, toRemove), Where.jsonPathMatches())
}
