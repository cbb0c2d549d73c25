package solutions.bitbadger.documents.java

import java.io.PrintWriter
import java.sql.Connection
import java.sql.ResultSet
import java.sql.SQLException
import java.util.Optional
import solutions.bitbadger.documents.DocumentException
import solutions.bitbadger.documents.Parameter

/** Java-friendly `Custom` implementation: the caller's own SQL, with named parameters */
object Custom {

    /** Execute a query that returns a list of results, mapping each row */
    @JvmStatic
    @Throws(DocumentException::class)
    fun <TDoc> list(query: String, parameters: Collection<Parameter<*>>, clazz: Class<TDoc>, conn: Connection,
                    mapFunc: (ResultSet, Class<TDoc>) -> TDoc) =
        Parameters.apply(conn, query, parameters).use { Results.toCustomList(it, clazz, mapFunc) }

    /** Execute a query that returns a list of results, mapping each row to JSON to make an array */
    @JvmStatic
    @Throws(DocumentException::class)
    fun jsonArray(query: String, parameters: Collection<Parameter<*>>, conn: Connection, mapFunc: (ResultSet) -> String) =
        Parameters.apply(conn, query, parameters).use { Results.toJsonArray(it, mapFunc) }

    /** Execute a query that returns a list of results, writing each row's JSON to an array */
    @JvmStatic
    @Throws(DocumentException::class)
    fun writeJsonArray(query: String, parameters: Collection<Parameter<*>>, writer: PrintWriter, conn: Connection,
                       mapFunc: (ResultSet) -> String) =
        Parameters.apply(conn, query, parameters).use { Results.writeJsonArray(writer, it, mapFunc) }

    /** Execute a query, mapping its first row (empty when there is none) */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    @Throws(DocumentException::class)
    fun <TDoc> single(query: String, parameters: Collection<Parameter<*>>, clazz: Class<TDoc>, conn: Connection,
                      mapFunc: (ResultSet, Class<TDoc>) -> TDoc): Optional<TDoc> =
        Parameters.apply(conn, query, parameters).use {
            it.maxRows = 1
            Optional.ofNullable(Results.toCustomList(it, clazz, mapFunc).firstOrNull()) as Optional<TDoc>
        }

    /** Execute a query, mapping its first row to JSON (`{}` when there is none) */
    @JvmStatic
    @Throws(DocumentException::class)
    fun jsonSingle(query: String, parameters: Collection<Parameter<*>>, conn: Connection, mapFunc: (ResultSet) -> String) =
        single(query, parameters, String::class.java, conn) { rs, _ -> mapFunc(rs) }.orElse("{}")

    /** Execute a query that returns no results */
    @JvmStatic
    @Throws(DocumentException::class)
    fun nonQuery(query: String, parameters: Collection<Parameter<*>>, conn: Connection) {
        try {
            Parameters.apply(conn, query, parameters).use { it.executeUpdate() }
        } catch (ex: SQLException) {
            throw DocumentException("Error executing query: ${ex.message}", ex)
        }
    }

    /** Execute a query that returns one value, mapping it from the row */
    @JvmStatic
    @Throws(DocumentException::class)
    fun <T : Any> scalar(query: String, parameters: Collection<Parameter<*>>, clazz: Class<T>, conn: Connection,
                         mapFunc: (ResultSet, Class<T>) -> T): T =
        single(query, parameters, clazz, conn, mapFunc).get()
}
