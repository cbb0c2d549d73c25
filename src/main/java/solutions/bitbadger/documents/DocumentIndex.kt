package solutions.bitbadger.documents

/** The kinds of PostgreSQL GIN index over a whole document */
enum class DocumentIndex(val sql: String) {
    /** `jsonb_ops`: serves every `JSONB` operator */
    FULL(""),

    /** `jsonb_path_ops`: serves containment and JSON Path only, in a smaller index */
    OPTIMIZED(" jsonb_path_ops")
}
