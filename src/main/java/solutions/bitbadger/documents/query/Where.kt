package solutions.bitbadger.documents.query

import solutions.bitbadger.documents.Configuration
import solutions.bitbadger.documents.DocumentException
import solutions.bitbadger.documents.Field
import solutions.bitbadger.documents.FieldMatch

/** Criteria for `WHERE` clauses */
object Where {

    /** Fields equal to their parameters; all must match unless `howMatched` is `ANY` */
    @JvmStatic
    @Throws(DocumentException::class)
    fun byFields(fields: Collection<Field<*>>, howMatched: FieldMatch? = null) =
        fields.joinToString(if (howMatched == FieldMatch.ANY) " OR " else " AND ") {
            "${QueryUtils.fieldValue(it)} = ${it.parameterName}"
        }

    /** The ID field equal to the given parameter */
    @JvmStatic
    @Throws(DocumentException::class)
    fun <TKey> byId(parameterName: String, docId: TKey) =
        byFields(listOf(Field.equal(Configuration.idField, docId, parameterName)))

    /** The document contains the `:criteria` document (PostgreSQL only) */
    @JvmStatic
    fun jsonContains() = "data @> :criteria"

    /** The document matches the `:path` JSON Path (PostgreSQL only) */
    @JvmStatic
    fun jsonPathMatches() = "jsonb_path_exists(data, :path::jsonpath)"
}
