package solutions.bitbadger.documents.java

import java.sql.Connection
import solutions.bitbadger.documents.DocumentException
import solutions.bitbadger.documents.Field
import solutions.bitbadger.documents.FieldMatch
import solutions.bitbadger.documents.Parameter
import solutions.bitbadger.documents.ParameterType
import solutions.bitbadger.documents.query.QueryUtils.statementWhere
import solutions.bitbadger.documents.query.Where

/** Java-friendly `Count` implementation */
object Count {

    private fun count(tableName: String) = "SELECT COUNT(*) AS it FROM $tableName"

    /** Count all documents in the table, using the given connection */
    @JvmStatic
    @Throws(DocumentException::class)
    fun all(tableName: String, conn: Connection) =
        Custom.scalar(count(tableName), listOf(), Long::class.java, conn, Results::toCount)

    /** Count documents that match the fields, using the given connection */
    @JvmStatic
    @Throws(DocumentException::class)
    fun byFields(tableName: String, fields: Collection<Field<*>>, howMatched: FieldMatch?, conn: Connection) =
        Parameters.nameFields(fields).let { named ->
            Custom.scalar(statementWhere(count(tableName), Where.byFields(named, howMatched)),
                Parameters.addFields(named), Long::class.java, conn, Results::toCount)
        }

    /** Count documents that match by JSON containment, using the given connection */
    @JvmStatic
    @Throws(DocumentException::class)
    fun <TContains> byContains(tableName: String, criteria: TContains, conn: Connection) =
        Custom.scalar(statementWhere(count(tableName), Where.jsonContains()),
            listOf(Parameters.json(":criteria", criteria)), Long::class.java, conn, Results::toCount)

    /** Count documents that match by JSON Path, using the given connection */
    @JvmStatic
    @Throws(DocumentException::class)
    fun byJsonPath(tableName: String, path: String, conn: Connection) =
        Custom.scalar(statementWhere(count(tableName), Where.jsonPathMatches()),
            listOf(Parameter(":path", ParameterType.STRING, path)), Long::class.java, conn, Results::toCount)
}
