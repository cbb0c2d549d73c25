package solutions.bitbadger.documents.java

import java.sql.Connection
import java.sql.PreparedStatement
import java.sql.SQLException
import java.sql.Types
import solutions.bitbadger.documents.DocumentException
import solutions.bitbadger.documents.Field
import solutions.bitbadger.documents.Parameter
import solutions.bitbadger.documents.ParameterType

/** Functions that create query parameters and bind them */
object Parameters {

    /** A named parameter (`:name`), not the second colon of a `::type` cast */
    private val named = Regex("(?<!:):\\w+")

    /** Give the fields that have no parameter name one by their place (`:field0`, `:field1`, ...) */
    @JvmStatic
    fun nameFields(fields: Collection<Field<*>>) =
        fields.mapIndexed { idx, it -> if (it.parameterName == null) Field(it.name, it.value, ":field$idx") else it }

    /** Parameters for the named fields, after the given ones; numeric values are numbers */
    @JvmStatic
    @JvmOverloads
    fun addFields(fields: Collection<Field<*>>, existing: Collection<Parameter<*>> = listOf()) =
        existing + fields.map {
            Parameter(it.parameterName!!, if (it.value is Number) ParameterType.NUMBER else ParameterType.STRING, it.value)
        }

    /** A parameter holding the value serialized as JSON */
    @JvmStatic
    @Throws(DocumentException::class)
    fun <T> json(name: String, value: T) = Parameter(name, ParameterType.JSON, DocumentConfig.serializer.serialize(value))

    /** One parameter per field name (`:name0`, `:name1`, ...) */
    @JvmStatic
    fun fieldNames(names: Collection<String>) =
        names.mapIndexed { idx, name -> Parameter(":name$idx", ParameterType.STRING, name) }

    /** Prepare the query, putting `?` in place of each `:name` and binding the parameter of that name there */
    @JvmStatic
    @Throws(DocumentException::class)
    fun apply(conn: Connection, query: String, parameters: Collection<Parameter<*>>): PreparedStatement {
        val byName = parameters.associateBy { it.name }
        val bound = mutableListOf<Parameter<*>>()
        val sql = named.replace(query) { match -> byName[match.value]?.let { bound.add(it); "?" } ?: match.value }
        return try {
            conn.prepareStatement(sql).also { stmt ->
                bound.forEachIndexed { idx, param ->
                    when (param.type) {
                        ParameterType.NUMBER -> stmt.setObject(idx + 1, param.value)
                        ParameterType.STRING -> stmt.setString(idx + 1, param.value?.toString())
                        ParameterType.JSON -> stmt.setObject(idx + 1, param.value, Types.OTHER)
                    }
                }
            }
        } catch (ex: SQLException) {
            throw DocumentException("Error preparing query: ${ex.message}", ex)
        }
    }
}
