package solutions.bitbadger.documents.java

import java.sql.Connection
import java.util.Optional
import solutions.bitbadger.documents.Configuration
import solutions.bitbadger.documents.Field
import solutions.bitbadger.documents.FieldMatch
import solutions.bitbadger.documents.Parameter
import solutions.bitbadger.documents.ParameterType
import solutions.bitbadger.documents.query.FindQuery
import solutions.bitbadger.documents.query.QueryUtils

/**
 * Functions to find and retrieve documents
 */
@Suppress("TooManyFunctions")
object Find {
    
    /**
     * Retrieve all documents in the given table
     *
     * @param tableName The name of the table from which documents should be retrieved
     * @param clazz The class of the document to be returned
     * @param orderBy The field names to which the order by clause should be applied
     * @param conn The connection over which the retrieval should be executed
     * @return A list of documents from the given table
     */
    @JvmStatic
    fun <TDoc> all(tableName: String, clazz: Class<TDoc>, orderBy: Collection<Field<*>>? = null, conn: Connection) =
        Custom.list("${FindQuery.all(tableName)}${orderBy?.let(QueryUtils::orderBy) ?: ""}", listOf(), clazz,
            conn) { row, dc -> Results.fromData(row, dc) }
    
    /**
     * Retrieve all documents in the given table
     *
     * @param tableName The name of the table from which documents should be retrieved
     * @param clazz The class of the document to be returned
     * @param orderBy The field names to which the order by clause should be applied
     * @return A list of documents from the given table
     */
    @JvmStatic
    @JvmOverloads
    fun <TDoc> all(tableName: String, clazz: Class<TDoc>, orderBy: Collection<Field<*>>? = null) =
        Configuration.dbConn().use { conn -> all(tableName, clazz, orderBy, conn) }
    
    /**
     * Retrieve all documents in the given table (not using the auto-disposing connection)
     *
     * @param tableName The name of the table from which documents should be retrieved
     * @param clazz The class of the document to be returned
     * @param conn The connection over which the retrieval should be executed
     * @return A list of documents from the given table
     */
    @JvmStatic
    fun <TDoc> all(tableName: String, clazz: Class<TDoc>, conn: Connection) = all(tableName, clazz, null, conn)
    
    /**
     * Retrieve a document by its ID
     *
     * @param tableName The name of the table from which a document should be retrieved
     * @param docId The ID of the document to retrieve
     * @param clazz The class of the document to be returned
     * @param conn The connection over which the retrieval should be executed
     * @return The document if it was found; an empty optional if not
     */
    @JvmStatic
    fun <TKey, TDoc> byId(tableName: String, docId: TKey, clazz: Class<TDoc>, conn: Connection) =
        Custom.single(FindQuery.byId(tableName, docId),
            Parameters.addFields(listOf(Field.equal(Configuration.idField, docId, ":id"))),
            clazz, conn) { row, dc -> Results.fromData(row, dc) }

    /**
     * Retrieve a document by its ID
     *
     * @param tableName The name of the table from which a document should be retrieved
     * @param docId The ID of the document to retrieve
     * @param clazz The class of the document to be returned
     * @return The document if it was found; an empty optional if not
     */
    @JvmStatic
    fun <TKey, TDoc> byId(tableName: String, docId: TKey, clazz: Class<TDoc>) =
        Configuration.dbConn().use { conn -> byId(tableName, docId, clazz, conn) }

    /**
     * Retrieve documents for which the given field matches the given value
     *
     * @param tableName The name of the table from which documents should be retrieved
     * @param fields The fields for which documents should be retrieved
     * @param clazz The class of the document to be returned
     * @param howMatched How the field should be matched (optional)
     * @param orderBy The field names to which the order by clause should be applied (optional)
     * @param conn The connection over which the retrieval should be executed
     * @return A list of documents from the given table
     */
    @JvmStatic
    fun <TDoc> byFields(tableName: String, fields: Collection<Field<*>>, clazz: Class<TDoc>, howMatched: FieldMatch? = null,
                        orderBy: Collection<Field<*>>? = null, conn: Connection): List<TDoc> {
        // Both the query text and the bound parameters are built from this one named list, not
        // from the raw fields. That keeps every placeholder in the generated clause paired with a
        // parameter of the same name. If one side were built from a differently named copy, the
        // statement would reference parameters that are never bound.
        val named = Parameters.nameFields(fields)
        // The ORDER BY text is appended after the full filter query, so it follows the WHERE
        // clause. A null orderBy adds an empty string, and the statement is exactly what
        // FindQuery.byFields produced. The parameters come from the same named list used to build
        // the query, and Results.fromData maps each returned row to clazz.
        return Custom.list("${FindQuery.byFields(tableName, named, howMatched)}${orderBy?.let(QueryUtils::orderBy) ?: ""}",
            Parameters.addFields(named), clazz, conn) { row, dc -> Results.fromData(row, dc) }
    }

    /**
     * Retrieve documents for which the given field matches the given value
     *
     * @param tableName The name of the table from which documents should be retrieved
     * @param fields The fields for which documents should be retrieved
     * @param clazz The class of the document to be returned
     * @param howMatched How the field should be matched (optional)
     * @param orderBy The field names to which the order by clause should be applied (optional)
     * @return A list of documents from the given table
     */
    @JvmStatic
    @JvmOverloads
    fun <TDoc> byFields(tableName: String, fields: Collection<Field<*>>, clazz: Class<TDoc>, howMatched: FieldMatch? = null,
                        orderBy: Collection<Field<*>>? = null) =
        Configuration.dbConn().use { conn -> byFields(tableName, fields, clazz, howMatched, orderBy, conn) }

    /**
     * Retrieve documents for which the given field matches the given value (no ordering)
     *
     * @param tableName The name of the table from which documents should be retrieved
     * @param fields The fields for which documents should be retrieved
     * @param clazz The class of the document to be returned
     * @param howMatched How the field should be matched (optional)
     * @param conn The connection over which the retrieval should be executed
     * @return A list of documents from the given table
     */
    @JvmStatic
    fun <TDoc> byFields(tableName: String, fields: Collection<Field<*>>, clazz: Class<TDoc>, howMatched: FieldMatch? = null,
                        conn: Connection): List<TDoc> =
        byFields(tableName, fields, clazz, howMatched, null, conn)

    /**
     * Retrieve documents using a JSON containment query
     *
     * @param tableName The name of the table from which documents should be retrieved
     * @param criteria An object with the field values to filter
     * @param clazz The class of the document to be returned
     * @param orderBy The field names to which the order by clause should be applied (optional)
     * @param conn The connection over which the retrieval should be executed
     * @return A list of documents from the given table matching the JSON-esque filter
     */
    @JvmStatic
    fun <TDoc, TContains> byContains(tableName: String, criteria: TContains, clazz: Class<TDoc>,
                                     orderBy: Collection<Field<*>>? = null, conn: Connection) =
        Custom.list("${FindQuery.byContains(tableName)}${orderBy?.let(QueryUtils::orderBy) ?: ""}",
            listOf(Parameters.json(":criteria", criteria)), clazz, conn) { row, dc -> Results.fromData(row, dc) }

    /**
     * Retrieve documents using a JSON containment query
     *
     * @param tableName The name of the table from which documents should be retrieved
     * @param criteria An object with the field values to filter
     * @param clazz The class of the document to be returned
     * @param orderBy The field names to which the order by clause should be applied (optional)
     * @return A list of documents from the given table matching the JSON-esque filter
     */
    @JvmStatic
    @JvmOverloads
    fun <TDoc, TContains> byContains(tableName: String, criteria: TContains, clazz: Class<TDoc>,
                                     orderBy: Collection<Field<*>>? = null) =
        Configuration.dbConn().use { conn -> byContains(tableName, criteria, clazz, orderBy, conn) }

    /**
     * Retrieve documents using a JSON containment query (no ordering)
     *
     * @param tableName The name of the table from which documents should be retrieved
     * @param criteria An object with the field values to filter
     * @param clazz The class of the document to be returned
     * @param conn The connection over which the retrieval should be executed
     * @return A list of documents from the given table matching the JSON-esque filter
     */
    @JvmStatic
    fun <TDoc, TContains> byContains(tableName: String, criteria: TContains, clazz: Class<TDoc>,
                                     conn: Connection): List<TDoc> =
        byContains(tableName, criteria, clazz, null, conn)

    /**
     * Retrieve documents using a JSON Path match query
     *
     * @param tableName The name of the table from which documents should be retrieved
     * @param path The JSON Path to use to match documents
     * @param clazz The class of the document to be returned
     * @param orderBy The field names to which the order by clause should be applied (optional)
     * @param conn The connection over which the retrieval should be executed
     * @return A list of documents from the given table matching the given JSON Path expression
     */
    @JvmStatic
    fun <TDoc> byJsonPath(tableName: String, path: String, clazz: Class<TDoc>, orderBy: Collection<Field<*>>? = null,
                          conn: Connection) =
        Custom.list("${FindQuery.byJsonPath(tableName)}${orderBy?.let(QueryUtils::orderBy) ?: ""}",
            listOf(Parameter(":path", ParameterType.STRING, path)), clazz, conn) { row, dc -> Results.fromData(row, dc) }

    /**
     * Retrieve documents using a JSON Path match query
     *
     * @param tableName The name of the table from which documents should be retrieved
     * @param path The JSON Path to use to match documents
     * @param clazz The class of the document to be returned
     * @param orderBy The field names to which the order by clause should be applied (optional)
     * @return A list of documents from the given table matching the given JSON Path expression
     */
    @JvmStatic
    @JvmOverloads
    fun <TDoc> byJsonPath(tableName: String, path: String, clazz: Class<TDoc>, orderBy: Collection<Field<*>>? = null) =
        Configuration.dbConn().use { conn -> byJsonPath(tableName, path, clazz, orderBy, conn) }

    /**
     * Retrieve documents using a JSON Path match query (no ordering)
     *
     * @param tableName The name of the table from which documents should be retrieved
     * @param path The JSON Path to use to match documents
     * @param clazz The class of the document to be returned
     * @param conn The connection over which the retrieval should be executed
     * @return A list of documents from the given table matching the given JSON Path expression
     */
    @JvmStatic
    fun <TDoc> byJsonPath(tableName: String, path: String, clazz: Class<TDoc>, conn: Connection): List<TDoc> =
        byJsonPath(tableName, path, clazz, null, conn)

    /**
     * Retrieve the first document for which a field matches the given value
     *
     * @param tableName The name of the table from which documents should be retrieved
     * @param fields The fields for which a document should be retrieved
     * @param clazz The class of the document to be returned
     * @param howMatched How the field should be matched
     * @param orderBy The field names to which the order by clause should be applied (optional)
     * @param conn The connection over which the retrieval should be executed
     * @return The first matching document if one was found; an empty optional if not
     */
    @JvmStatic
    fun <TDoc> firstByFields(tableName: String, fields: Collection<Field<*>>, clazz: Class<TDoc>,
                             howMatched: FieldMatch? = null, orderBy: Collection<Field<*>>? = null, conn: Connection): Optional<TDoc> {
        // As in byFields, the named list feeds both the query builder and Parameters.addFields, so
        // the clause and the bound values stay in step. Naming the fields separately for each
        // would risk placeholders that do not match any bound parameter.
        val named = Parameters.nameFields(fields)
        // This is the same statement that byFields builds, but it is read through Custom.single,
        // so the caller gets an Optional rather than a list. When orderBy is null, no ORDER BY is
        // appended. SQL then leaves row order unspecified, and "first" means whichever matching
        // row the database returns first. That row may differ between runs when several documents
        // match. Pass orderBy whenever the choice among several matches must be predictable.
        return Custom.single("${FindQuery.byFields(tableName, named, howMatched)}${orderBy?.let(QueryUtils::orderBy) ?: ""}",
            Parameters.addFields(named), clazz, conn) { row, dc -> Results.fromData(row, dc) }
    }

    /**
     * Retrieve the first document for which a field matches the given value
     *
     * @param tableName The name of the table from which documents should be retrieved
     * @param fields The fields for which a document should be retrieved
     * @param clazz The class of the document to be returned
     * @param howMatched How the field should be matched
     * @param orderBy The field names to which the order by clause should be applied (optional)
     * @return The first matching document if one was found; an empty optional if not
     */
    @JvmStatic
    @JvmOverloads
    fun <TDoc> firstByFields(tableName: String, fields: Collection<Field<*>>, clazz: Class<TDoc>,
                             howMatched: FieldMatch? = null, orderBy: Collection<Field<*>>? = null) =
        Configuration.dbConn().use { conn -> firstByFields(tableName, fields, clazz, howMatched, orderBy, conn) }

    /**
     * Retrieve the first document for which a field matches the given value (no ordering)
     *
     * @param tableName The name of the table from which documents should be retrieved
     * @param fields The fields for which a document should be retrieved
     * @param clazz The class of the document to be returned
     * @param howMatched How the field should be matched
     * @param conn The connection over which the retrieval should be executed
     * @return The first matching document if one was found; an empty optional if not
     */
    @JvmStatic
    fun <TDoc> firstByFields(tableName: String, fields: Collection<Field<*>>, clazz: Class<TDoc>,
                             howMatched: FieldMatch? = null, conn: Connection): Optional<TDoc> =
        firstByFields(tableName, fields, clazz, howMatched, null, conn)

    /**
     * Retrieve the first document using a JSON containment query
     *
     * @param tableName The name of the table from which documents should be retrieved
     * @param criteria An object with the field values to filter
     * @param clazz The class of the document to be returned
     * @param orderBy The field names to which the order by clause should be applied (optional)
     * @param conn The connection over which the retrieval should be executed
     * @return The first document matching the JSON-esque filter if one was found; an empty optional if not
     */
    @JvmStatic
    fun <TDoc, TContains> firstByContains(tableName: String, criteria: TContains, clazz: Class<TDoc>,
                                          orderBy: Collection<Field<*>>? = null, conn: Connection) =
        Custom.single("${FindQuery.byContains(tableName)}${orderBy?.let(QueryUtils::orderBy) ?: ""}",
            listOf(Parameters.json(":criteria", criteria)), clazz, conn) { row, dc -> Results.fromData(row, dc) }

    /**
     * Retrieve the first document using a JSON containment query (no ordering)
     *
     * @param tableName The name of the table from which documents should be retrieved
     * @param criteria An object with the field values to filter
     * @param clazz The class of the document to be returned
     * @param conn The connection over which the retrieval should be executed
     * @return The first document matching the JSON-esque filter if one was found; an empty optional if not
     */
    @JvmStatic
    fun <TDoc, TContains> firstByContains(tableName: String, criteria: TContains, clazz: Class<TDoc>,
                                          conn: Connection): Optional<TDoc> =
        firstByContains(tableName, criteria, clazz, null, conn)

    /**
     * Retrieve the first document using a JSON containment query
     *
     * @param tableName The name of the table from which documents should be retrieved
     * @param criteria An object with the field values to filter
     * @param clazz The class of the document to be returned
     * @param orderBy The field names to which the order by clause should be applied (optional)
     * @return The first document matching the JSON-esque filter if one was found; an empty optional if not
     */
    @JvmStatic
    @JvmOverloads
    fun <TDoc, TContains> firstByContains(tableName: String, criteria: TContains, clazz: Class<TDoc>,
                                          orderBy: Collection<Field<*>>? = null) =
        Configuration.dbConn().use { conn -> firstByContains(tableName, criteria, clazz, orderBy, conn) }

    /**
     * Retrieve the first document using a JSON Path match query
     *
     * @param tableName The name of the table from which documents should be retrieved
     * @param path The JSON Path to use to match documents
     * @param clazz The class of the document to be returned
     * @param orderBy The field names to which the order by clause should be applied (optional)
     * @param conn The connection over which the retrieval should be executed
     * @return The first document matching the given JSON Path expression if one was found; an empty optional if not
     */
    @JvmStatic
    fun <TDoc> firstByJsonPath(tableName: String, path: String, clazz: Class<TDoc>, orderBy: Collection<Field<*>>? = null,
                               conn: Connection) =
        Custom.single("${FindQuery.byJsonPath(tableName)}${orderBy?.let(QueryUtils::orderBy) ?: ""}",
            listOf(Parameter(":path", ParameterType.STRING, path)), clazz, conn) { row, dc -> Results.fromData(row, dc) }

    /**
     * Retrieve the first document using a JSON Path match query (no ordering)
     *
     * @param tableName The name of the table from which documents should be retrieved
     * @param path The JSON Path to use to match documents
     * @param clazz The class of the document to be returned
     * @param conn The connection over which the retrieval should be executed
     * @return The first document matching the given JSON Path expression if one was found; an empty optional if not
     */
    @JvmStatic
    fun <TDoc> firstByJsonPath(tableName: String, path: String, clazz: Class<TDoc>, conn: Connection): Optional<TDoc> =
        firstByJsonPath(tableName, path, clazz, null, conn)

    /**
     * Retrieve the first document using a JSON Path match query
     *
     * @param tableName The name of the table from which documents should be retrieved
     * @param path The JSON Path to use to match documents
     * @param clazz The class of the document to be returned
     * @param orderBy The field names to which the order by clause should be applied (optional)
     * @return The first document matching the given JSON Path expression if one was found; an empty optional if not
     */
    @JvmStatic
    @JvmOverloads
    fun <TDoc> firstByJsonPath(tableName: String, path: String, clazz: Class<TDoc>,
                               orderBy: Collection<Field<*>>? = null) =
        Configuration.dbConn().use { conn -> firstByJsonPath(tableName, path, clazz, orderBy, conn) }
}
