package solutions.bitbadger.documents.java

import java.sql.Connection
import solutions.bitbadger.documents.Configuration
import solutions.bitbadger.documents.Dialect
import solutions.bitbadger.documents.DocumentException
import solutions.bitbadger.documents.Field
import solutions.bitbadger.documents.FieldMatch
import solutions.bitbadger.documents.Parameter
import solutions.bitbadger.documents.ParameterType
import solutions.bitbadger.documents.query.QueryUtils.statementWhere
import solutions.bitbadger.documents.query.Where

/** Java-friendly `Patch` implementation: merges the `:data` document into the matching ones */
object Patch {

    private fun patch(tableName: String) = when (Configuration.dialect("patch documents")) {
        Dialect.POSTGRESQL -> "UPDATE $tableName SET data = data || :data"
        Dialect.SQLITE -> "UPDATE $tableName SET data = json_patch(data, :data)"
    }

    /** Patch a document by its ID, using the given connection */
    @JvmStatic
    @Throws(DocumentException::class)
    fun <TKey, TPatch> byId(tableName: String, docId: TKey, patch: TPatch, conn: Connection) =
        Custom.nonQuery(statementWhere(patch(tableName), Where.byId(":id", docId)),
            Parameters.addFields(listOf(Field.equal(Configuration.idField, docId, ":id")),
                listOf(Parameters.json(":data", patch))), conn)

    /** Patch documents that match the fields, using the given connection */
    @JvmStatic
    @Throws(DocumentException::class)
    fun <TPatch> byFields(tableName: String, fields: Collection<Field<*>>, patch: TPatch, howMatched: FieldMatch?,
                          conn: Connection) =
        Parameters.nameFields(fields).let { named ->
            Custom.nonQuery(statementWhere(patch(tableName), Where.byFields(named, howMatched)),
                Parameters.addFields(named, listOf(Parameters.json(":data", patch))), conn)
        }

    /** Patch documents that match by JSON containment, using the given connection */
    @JvmStatic
    @Throws(DocumentException::class)
    fun <TContains, TPatch> byContains(tableName: String, criteria: TContains, patch: TPatch, conn: Connection) =
        Custom.nonQuery(statementWhere(patch(tableName), Where.jsonContains()),
            listOf(Parameters.json(":data", patch), Parameters.json(":criteria", criteria)), conn)

    /** Patch documents that match by JSON Path, using the given connection */
    @JvmStatic
    @Throws(DocumentException::class)
    fun <TPatch> byJsonPath(tableName: String, path: String, patch: TPatch, conn: Connection) =
        Custom.nonQuery(statementWhere(patch(tableName), Where.jsonPathMatches()),
            listOf(Parameters.json(":data", patch), Parameter(":path", ParameterType.STRING, path)), conn)
}
