package solutions.bitbadger.documents.java

import solutions.bitbadger.documents.Configuration
import solutions.bitbadger.documents.Field
import solutions.bitbadger.documents.java.extensions.customNonQuery
import solutions.bitbadger.documents.java.extensions.ensureTable
import solutions.bitbadger.documents.java.extensions.findAll
import solutions.bitbadger.documents.java.extensions.insert

/** Example: stores two documents in the database of the JDBC connection string given, then finds and prints them */
fun main(args: Array<String>) {
    DocumentConfig.serializer = JacksonSerializer()
    Configuration.connectionString = args[0]
    Configuration.dbConn().use { conn ->
        conn.ensureTable("example")
        conn.customNonQuery("DELETE FROM example")
        conn.insert("example", Doc("one", "blue", 10))
        conn.insert("example", Doc("two", "red", 2))
        conn.findAll("example", Doc::class.java, listOf(Field.equal("num", 0))).forEach(::println)
    }
}
