package solutions.bitbadger.documents.query

import solutions.bitbadger.documents.AutoId
import solutions.bitbadger.documents.Configuration
import solutions.bitbadger.documents.Dialect
import solutions.bitbadger.documents.DocumentException
import solutions.bitbadger.documents.Field

/** Queries that write whole documents (`:data`) */
object DocumentQuery {

    /** Insert a document as given */
    @JvmStatic
    fun insert(tableName: String) = "INSERT INTO $tableName VALUES (:data)"

    /** Insert a document, setting its ID by the strategy with the database's own functions */
    @JvmStatic
    @Throws(DocumentException::class)
    fun insert(tableName: String, autoId: AutoId): String {
        val id = Configuration.idField
        val dialect = Configuration.dialect("create an insert query")
        val newId = when (autoId) {
            AutoId.DISABLED -> return insert(tableName)
            AutoId.NUMBER -> "(SELECT coalesce(max(${QueryUtils.fieldValue(Field.equal(id, 0))}), 0) + 1 FROM $tableName)"
            AutoId.UUID -> when (dialect) {
                Dialect.POSTGRESQL -> "gen_random_uuid()"
                Dialect.SQLITE -> "(SELECT lower(substr(h, 1, 8) || '-' || substr(h, 9, 4) || '-4' || substr(h, 14, 3) " +
                    "|| '-' || substr('89ab', 1 + abs(random()) % 4, 1) || substr(h, 18, 3) || '-' || substr(h, 21)) " +
                    "FROM (SELECT hex(randomblob(16)) AS h))"
            }
            AutoId.RANDOM_STRING -> when (dialect) {
                Dialect.POSTGRESQL -> "md5(random()::text)"
                Dialect.SQLITE -> "lower(hex(randomblob(16)))"
            }
        }
        return when (dialect) {
            Dialect.POSTGRESQL -> "INSERT INTO $tableName VALUES (:data || jsonb_build_object('$id', $newId))"
            Dialect.SQLITE -> "INSERT INTO $tableName VALUES (json_set(:data, '$.$id', $newId))"
        }
    }

    /** Insert a document, or replace the one with its ID */
    @JvmStatic
    fun save(tableName: String) =
        "${insert(tableName)} ON CONFLICT ((data->>'${Configuration.idField}')) DO UPDATE SET data = EXCLUDED.data"

    /** Replace documents (a `WHERE` clause is to follow) */
    @JvmStatic
    fun update(tableName: String) = "UPDATE $tableName SET data = :data"
}
