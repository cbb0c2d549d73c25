package solutions.bitbadger.documents

import java.sql.Connection
import java.sql.DriverManager
import java.sql.SQLException

/** Where documents are stored, and how their IDs are handled */
object Configuration {

    /** The name of the ID field in every document */
    @JvmStatic
    var idField = "id"

    /** How IDs are made for documents inserted without one */
    @JvmStatic
    var autoIdStrategy = AutoId.DISABLED

    /** The JDBC connection string (`jdbc:postgresql:...` or `jdbc:sqlite:...`) */
    @JvmStatic
    var connectionString: String? = null

    /** Open a connection to the configured database */
    @JvmStatic
    @Throws(DocumentException::class)
    fun dbConn(): Connection =
        try {
            DriverManager.getConnection(connectionString)
        } catch (ex: SQLException) {
            throw DocumentException("Unable to connect to the database: ${ex.message}", ex)
        }

    /** The dialect of the configured database; `process` names what needed it, for the error */
    @JvmStatic
    @JvmOverloads
    @Throws(DocumentException::class)
    fun dialect(process: String? = null): Dialect = when {
        connectionString?.startsWith("jdbc:postgresql:") == true -> Dialect.POSTGRESQL
        connectionString?.startsWith("jdbc:sqlite:") == true -> Dialect.SQLITE
        else -> throw DocumentException(
            "No PostgreSQL or SQLite connection string is set${process?.let { "; cannot $it" } ?: ""}")
    }
}
