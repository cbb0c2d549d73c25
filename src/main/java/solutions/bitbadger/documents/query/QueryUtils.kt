package solutions.bitbadger.documents.query

import solutions.bitbadger.documents.Configuration
import solutions.bitbadger.documents.Dialect
import solutions.bitbadger.documents.DocumentException
import solutions.bitbadger.documents.Field

/** Helpers that build parts of queries */
object QueryUtils {

    /** The SQL for a field's value in the document; a numeric field is read as a number on PostgreSQL */
    @Throws(DocumentException::class)
    internal fun fieldValue(field: Field<*>) =
        if (field.value is Number && Configuration.dialect() == Dialect.POSTGRESQL) "(data->>'${field.name}')::numeric"
        else "data->>'${field.name}'"

    /** Append a `WHERE` clause to a statement */
    @JvmStatic
    fun statementWhere(statement: String, where: String) = "$statement WHERE $where"

    /** An `ORDER BY` clause (with a leading space) for the given fields; numeric fields sort as numbers */
    @JvmStatic
    @Throws(DocumentException::class)
    fun orderBy(fields: Collection<Field<*>>) =
        if (fields.isEmpty()) "" else fields.joinToString(", ", " ORDER BY ") { fieldValue(it) }
}
