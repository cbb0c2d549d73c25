package solutions.bitbadger.documents.java

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import solutions.bitbadger.documents.Configuration
import solutions.bitbadger.documents.Dialect
import solutions.bitbadger.documents.DocumentException

class ConfigurationTest {

    @Test
    fun dialectFollowsConnectionString() {
        Configuration.connectionString = "jdbc:postgresql://localhost/db"
        assertEquals(Dialect.POSTGRESQL, Configuration.dialect())
        Configuration.connectionString = "jdbc:sqlite:data.db"
        assertEquals(Dialect.SQLITE, Configuration.dialect())
        Configuration.connectionString = "jdbc:mysql://localhost/db"
        assertThrows<DocumentException> { Configuration.dialect() }
    }

    @Test
    fun jobsFailBeforeAConnectionStringIsSet() {
        Configuration.connectionString = null
        assertTrue(assertThrows<DocumentException> { Configuration.dialect("remove fields") }.message!!.contains("remove fields"))
        assertThrows<DocumentException> { Find.all(TABLE, Doc::class.java) }
    }
}
