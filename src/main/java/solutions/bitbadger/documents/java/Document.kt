/*
 * Writes JSON documents to a table by inserting, saving (insert or update), or replacing a
 * document by its ID. Each document is serialized into a single :data parameter and run through
 * Custom.nonQuery. Every operation has a pair of overloads: the one without a connection opens
 * Configuration.dbConn(), delegates to the connection overload, and closes the connection via use.
 * Update appends a Where.byId condition to the update statement and binds the ID as an equality
 * field named :id alongside the document.
 */
package solutions.bitbadger.documents.java

import java.sql.Connection

import solutions.bitbadger.documents.AutoId
import solutions.bitbadger.documents.Configuration
import solutions.bitbadger.documents.DocumentException
import solutions.bitbadger.documents.Field
import solutions.bitbadger.documents.query.DocumentQuery
import solutions.bitbadger.documents.query.QueryUtils
import solutions.bitbadger.documents.query.Where

/** Java-friendly `Document` implementation */
object Document {

    /** Insert a new document, using the given connection */
    @JvmStatic
    @Throws(DocumentException::class)
    fun <TDoc> insert(tableName: String, document: TDoc, conn: Connection) {
        val autoId = Configuration.autoIdStrategy
        // The DISABLED test short-circuits, so AutoId.needsAutoId is consulted only when a
        // strategy is active; it decides, from the document and the configured ID field, whether
        // this insert should generate an ID.
        val query = if (autoId != AutoId.DISABLED && AutoId.needsAutoId(autoId, document, Configuration.idField)) {
            DocumentQuery.insert(tableName, autoId)
        } else {
            // Plain insert, used when auto IDs are disabled or the document does not need one.
            DocumentQuery.insert(tableName)
        }
        // Both query variants bind the same single :data parameter; only the statement text
        // differs.
        return Custom.nonQuery(query, listOf(Parameters.json(":data", document)), conn)
    }

    /** Insert a new document */
    @JvmStatic
    @Throws(DocumentException::class)
    fun <TDoc> insert(tableName: String, document: TDoc) =
        Configuration.dbConn().use { insert(tableName, document, it) }

    /** Save a document, inserting or updating as needed, using the given connection */
    @JvmStatic
    @Throws(DocumentException::class)
    fun <TDoc> save(tableName: String, document: TDoc, conn: Connection) =
        Custom.nonQuery(DocumentQuery.save(tableName), listOf(Parameters.json(":data", document)), conn)

    /** Save a document, inserting or updating as needed */
    @JvmStatic
    @Throws(DocumentException::class)
    fun <TDoc> save(tableName: String, document: TDoc) =
        Configuration.dbConn().use { save(tableName, document, it) }

    /** Update (replace) a document, using the given connection */
    @JvmStatic
    @Throws(DocumentException::class)
    fun <TKey, TDoc> update(tableName: String, docId: TKey, document: TDoc, conn: Connection) =
        Custom.nonQuery(
            QueryUtils.statementWhere(DocumentQuery.update(tableName), Where.byId(":id", docId)),
            Parameters.addFields(
                listOf(Field.equal(Configuration.idField, docId, ":id")),
                mutableListOf(Parameters.json(":data", document))),
            conn)

    /** Update (replace) a document */
    @JvmStatic
    @Throws(DocumentException::class)
    fun <TKey, TDoc> update(tableName: String, docId: TKey, document: TDoc) =
        Configuration.dbConn().use { update(tableName, docId, document, it) }
}
