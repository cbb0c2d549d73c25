package solutions.bitbadger.documents.java

import java.sql.Connection
import solutions.bitbadger.documents.Configuration
import solutions.bitbadger.documents.Dialect
import solutions.bitbadger.documents.DocumentException
import solutions.bitbadger.documents.DocumentIndex

/** Java-friendly `Definition` implementation: tables and indexes */
object Definition {

    private fun fieldIndex(tableName: String, indexName: String, fields: Collection<String>, unique: Boolean = false) =
        "CREATE ${if (unique) "UNIQUE " else ""}INDEX IF NOT EXISTS idx_${tableName}_$indexName ON $tableName " +
            "(${fields.joinToString(", ") { "(data->>'$it')" }})"

    /** Create a document table, with a unique index on the ID, if it does not exist, using the given connection */
    @JvmStatic
    @Throws(DocumentException::class)
    fun ensureTable(tableName: String, conn: Connection) {
        val dataType = when (Configuration.dialect("ensure table")) {
            Dialect.POSTGRESQL -> "JSONB"
            Dialect.SQLITE -> "TEXT"
        }
        Custom.nonQuery("CREATE TABLE IF NOT EXISTS $tableName (data $dataType NOT NULL)", listOf(), conn)
        Custom.nonQuery(fieldIndex(tableName, "key", listOf(Configuration.idField), true), listOf(), conn)
    }

    /** Create an index on fields of the documents if it does not exist, using the given connection */
    @JvmStatic
    @Throws(DocumentException::class)
    fun ensureFieldIndex(tableName: String, indexName: String, fields: Collection<String>, conn: Connection) =
        Custom.nonQuery(fieldIndex(tableName, indexName, fields), listOf(), conn)

    /** Create a GIN index on whole documents if it does not exist (PostgreSQL only), using the given connection */
    @JvmStatic
    @Throws(DocumentException::class)
    fun ensureDocumentIndex(tableName: String, indexType: DocumentIndex, conn: Connection) =
        Custom.nonQuery("CREATE INDEX IF NOT EXISTS idx_${tableName}_document ON $tableName USING GIN (data${indexType.sql})",
            listOf(), conn)
}
