package solutions.bitbadger.documents

/** The databases in which documents may be stored */
enum class Dialect {
    /** PostgreSQL, storing documents as `JSONB` */
    POSTGRESQL,

    /** SQLite, storing documents as JSON text */
    SQLITE
}
