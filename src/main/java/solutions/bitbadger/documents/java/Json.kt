package solutions.bitbadger.documents.java

import java.io.PrintWriter
import java.sql.Connection
import solutions.bitbadger.documents.Configuration
import solutions.bitbadger.documents.DocumentException
import solutions.bitbadger.documents.Field
import solutions.bitbadger.documents.FieldMatch
import solutions.bitbadger.documents.Parameter
import solutions.bitbadger.documents.ParameterType
import solutions.bitbadger.documents.query.FindQuery
import solutions.bitbadger.documents.query.QueryUtils

/** Java-friendly `Json` implementation: retrievals that return (or write) the stored JSON text */
@Suppress("TooManyFunctions")
object Json {

    /** Retrieve all documents in the table as a JSON array, using the given connection */
    @JvmStatic
    @Throws(DocumentException::class)
    fun all(tableName: String, orderBy: Collection<Field<*>>?, conn: Connection) =
        Custom.jsonArray("${FindQuery.all(tableName)}${orderBy?.let(QueryUtils::orderBy) ?: ""}", listOf(), conn,
            Results::jsonFromData)

    /** Retrieve a document by its ID as JSON (`{}` if not found), using the given connection */
    @JvmStatic
    @Throws(DocumentException::class)
    fun <TKey> byId(tableName: String, docId: TKey, conn: Connection) =
        Custom.jsonSingle(FindQuery.byId(tableName, docId),
            Parameters.addFields(listOf(Field.equal(Configuration.idField, docId, ":id"))), conn, Results::jsonFromData)

    /** Retrieve documents that match the fields as a JSON array, using the given connection */
    @JvmStatic
    @Throws(DocumentException::class)
    fun byFields(tableName: String, fields: Collection<Field<*>>, howMatched: FieldMatch?, orderBy: Collection<Field<*>>?,
                 conn: Connection) =
        Parameters.nameFields(fields).let { named ->
            Custom.jsonArray("${FindQuery.byFields(tableName, named, howMatched)}${orderBy?.let(QueryUtils::orderBy) ?: ""}",
                Parameters.addFields(named), conn, Results::jsonFromData)
        }

    /** Retrieve documents that match by JSON containment as a JSON array, using the given connection */
    @JvmStatic
    @Throws(DocumentException::class)
    fun <TContains> byContains(tableName: String, criteria: TContains, orderBy: Collection<Field<*>>?, conn: Connection) =
        Custom.jsonArray("${FindQuery.byContains(tableName)}${orderBy?.let(QueryUtils::orderBy) ?: ""}",
            listOf(Parameters.json(":criteria", criteria)), conn, Results::jsonFromData)

    /** Retrieve documents that match by JSON Path as a JSON array, using the given connection */
    @JvmStatic
    @Throws(DocumentException::class)
    fun byJsonPath(tableName: String, path: String, orderBy: Collection<Field<*>>?, conn: Connection) =
        Custom.jsonArray("${FindQuery.byJsonPath(tableName)}${orderBy?.let(QueryUtils::orderBy) ?: ""}",
            listOf(Parameter(":path", ParameterType.STRING, path)), conn, Results::jsonFromData)

    /** Retrieve the first document that matches the fields as JSON (`{}` if none), using the given connection */
    @JvmStatic
    @Throws(DocumentException::class)
    fun firstByFields(tableName: String, fields: Collection<Field<*>>, howMatched: FieldMatch?,
                      orderBy: Collection<Field<*>>?, conn: Connection) =
        Parameters.nameFields(fields).let { named ->
            Custom.jsonSingle("${FindQuery.byFields(tableName, named, howMatched)}${orderBy?.let(QueryUtils::orderBy) ?: ""}",
                Parameters.addFields(named), conn, Results::jsonFromData)
        }

    /** Retrieve the first document that matches by JSON containment as JSON (`{}` if none), using the given connection */
    @JvmStatic
    @Throws(DocumentException::class)
    fun <TContains> firstByContains(tableName: String, criteria: TContains, orderBy: Collection<Field<*>>?,
                                    conn: Connection) =
        Custom.jsonSingle("${FindQuery.byContains(tableName)}${orderBy?.let(QueryUtils::orderBy) ?: ""}",
            listOf(Parameters.json(":criteria", criteria)), conn, Results::jsonFromData)

    /** Retrieve the first document that matches by JSON Path as JSON (`{}` if none), using the given connection */
    @JvmStatic
    @Throws(DocumentException::class)
    fun firstByJsonPath(tableName: String, path: String, orderBy: Collection<Field<*>>?, conn: Connection) =
        Custom.jsonSingle("${FindQuery.byJsonPath(tableName)}${orderBy?.let(QueryUtils::orderBy) ?: ""}",
            listOf(Parameter(":path", ParameterType.STRING, path)), conn, Results::jsonFromData)

    /** Write all documents in the table as a JSON array, using the given connection */
    @JvmStatic
    @Throws(DocumentException::class)
    fun writeAll(tableName: String, writer: PrintWriter, orderBy: Collection<Field<*>>?, conn: Connection) =
        Custom.writeJsonArray("${FindQuery.all(tableName)}${orderBy?.let(QueryUtils::orderBy) ?: ""}", listOf(), writer,
            conn, Results::jsonFromData)

    /** Write a document by its ID as JSON (`{}` if not found), using the given connection */
    @JvmStatic
    @Throws(DocumentException::class)
    fun <TKey> writeById(tableName: String, writer: PrintWriter, docId: TKey, conn: Connection) =
        writer.write(byId(tableName, docId, conn))

    /** Write documents that match the fields as a JSON array, using the given connection */
    @JvmStatic
    @Throws(DocumentException::class)
    fun writeByFields(tableName: String, writer: PrintWriter, fields: Collection<Field<*>>, howMatched: FieldMatch?,
                      orderBy: Collection<Field<*>>?, conn: Connection) =
        Parameters.nameFields(fields).let { named ->
            Custom.writeJsonArray(
                "${FindQuery.byFields(tableName, named, howMatched)}${orderBy?.let(QueryUtils::orderBy) ?: ""}",
                Parameters.addFields(named), writer, conn, Results::jsonFromData)
        }

    /** Write documents that match by JSON containment as a JSON array, using the given connection */
    @JvmStatic
    @Throws(DocumentException::class)
    fun <TContains> writeByContains(tableName: String, writer: PrintWriter, criteria: TContains,
                                    orderBy: Collection<Field<*>>?, conn: Connection) =
        Custom.writeJsonArray("${FindQuery.byContains(tableName)}${orderBy?.let(QueryUtils::orderBy) ?: ""}",
            listOf(Parameters.json(":criteria", criteria)), writer, conn, Results::jsonFromData)

    /** Write documents that match by JSON Path as a JSON array, using the given connection */
    @JvmStatic
    @Throws(DocumentException::class)
    fun writeByJsonPath(tableName: String, writer: PrintWriter, path: String, orderBy: Collection<Field<*>>?,
                        conn: Connection) =
        Custom.writeJsonArray("${FindQuery.byJsonPath(tableName)}${orderBy?.let(QueryUtils::orderBy) ?: ""}",
            listOf(Parameter(":path", ParameterType.STRING, path)), writer, conn, Results::jsonFromData)

    /** Write the first document that matches the fields as JSON (`{}` if none), using the given connection */
    @JvmStatic
    @Throws(DocumentException::class)
    fun writeFirstByFields(tableName: String, writer: PrintWriter, fields: Collection<Field<*>>, howMatched: FieldMatch?,
                           orderBy: Collection<Field<*>>?, conn: Connection) =
        writer.write(firstByFields(tableName, fields, howMatched, orderBy, conn))

    /** Write the first document that matches by JSON containment as JSON (`{}` if none), using the given connection */
    @JvmStatic
    @Throws(DocumentException::class)
    fun <TContains> writeFirstByContains(tableName: String, writer: PrintWriter, criteria: TContains,
                                         orderBy: Collection<Field<*>>?, conn: Connection) =
        writer.write(firstByContains(tableName, criteria, orderBy, conn))

    /** Write the first document that matches by JSON Path as JSON (`{}` if none), using the given connection */
    @JvmStatic
    @Throws(DocumentException::class)
    fun writeFirstByJsonPath(tableName: String, writer: PrintWriter, path: String, orderBy: Collection<Field<*>>?,
                             conn: Connection) =
        writer.write(firstByJsonPath(tableName, path, orderBy, conn))
}
