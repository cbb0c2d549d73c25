package solutions.bitbadger.documents

/** How a parameter's value is bound to its query */
enum class ParameterType {
    /** A number, bound as a number */
    NUMBER,

    /** A string (any other value is bound as its string form) */
    STRING,

    /** A JSON document */
    JSON
}
