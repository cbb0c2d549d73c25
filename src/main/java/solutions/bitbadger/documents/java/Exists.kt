package solutions.bitbadger.documents.java

import java.sql.Connection

import solutions.bitbadger.documents.Configuration
import solutions.bitbadger.documents.DocumentException
import solutions.bitbadger.documents.Field
import solutions.bitbadger.documents.FieldMatch
import solutions.bitbadger.documents.Parameter
import solutions.bitbadger.documents.ParameterType
import solutions.bitbadger.documents.query.ExistsQuery

/** Java-friendly `Exists` implementation */
object Exists {

    /** Determine if a document exists for the given ID, using the given connection */
    @JvmStatic
    @Throws(DocumentException::class)
    fun <TKey> byId(tableName: String, docId: TKey, conn: Connection) =
        Custom.scalar(ExistsQuery.byId(tableName, docId),
            Parameters.addFields(listOf(Field.equal(Configuration.idField, docId, ":id"))),
            Boolean::class.java, conn, Results::toExists)

    /** Determine if a document exists for the given ID */
    @JvmStatic
    @Throws(DocumentException::class)
    fun <TKey> byId(tableName: String, docId: TKey) =
        Configuration.dbConn().use { byId(tableName, docId, it) }

    /** Determine if any document exists that matches the given field, using the given connection */
    @JvmStatic
    @Throws(DocumentException::class)
    @JvmOverloads
    fun byFields(tableName: String, fields: Collection<Field<*>>, howMatched: FieldMatch? = null, conn: Connection): Boolean {
        // Parameter names are assigned once, and the same list is used for both the query and the
        // bindings. This keeps each placeholder in the generated WHERE clause matched to its bound
        // value; naming the fields twice could make them disagree.
        val namedFields = Parameters.nameFields(fields)
        // The scalar is read as a Boolean through Results::toExists. This block-bodied overload
        // declares that type, while the expression-bodied overloads above infer it from the same
        // call. A null howMatched is handed to the query builder unchanged, which leaves the
        // choice of how multiple fields combine to it.
        return Custom.scalar(ExistsQuery.byFields(tableName, namedFields, howMatched), Parameters.addFields(namedFields),
            Boolean::class.java, conn, Results::toExists)
    }

    /** Determine if any document exists that matches the given field */
    @JvmStatic
    @Throws(DocumentException::class)
    @JvmOverloads
    fun byFields(tableName: String, fields: Collection<Field<*>>, howMatched: FieldMatch? = null) =
        Configuration.dbConn().use { byFields(tableName, fields, howMatched, it) }

    /** Determine if any documents exist that match the JSON containment criteria, using the given connection */
    @JvmStatic
    @Throws(DocumentException::class)
    fun <TContains> byContains(tableName: String, criteria: TContains, conn: Connection) =
        Custom.scalar(ExistsQuery.byContains(tableName), listOf(Parameters.json(":criteria", criteria)),
            Boolean::class.java, conn, Results::toExists)

    /** Determine if any documents exists that match the JSON containment criteria */
    @JvmStatic
    @Throws(DocumentException::class)
    fun <TContains> byContains(tableName: String, criteria: TContains) =
        Configuration.dbConn().use { byContains(tableName, criteria, it) }

    /** Determine if any documents exist that match the given JSON Path query, using the given connection */
    @JvmStatic
    @Throws(DocumentException::class)
    fun byJsonPath(tableName: String, path: String, conn: Connection) =
        Custom.scalar(ExistsQuery.byJsonPath(tableName),
            listOf(Parameter(":path", ParameterType.STRING, path)), Boolean::class.java, conn, Results::toExists)

    /** Determine if any documents exist that match the given JSON Path query */
    @JvmStatic
    @Throws(DocumentException::class)
    fun byJsonPath(tableName: String, path: String) =
        Configuration.dbConn().use { byJsonPath(tableName, path, it) }
}
