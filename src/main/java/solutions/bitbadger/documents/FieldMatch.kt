package solutions.bitbadger.documents

/** How several field criteria combine */
enum class FieldMatch {
    /** Any one field must match (`OR`) */
    ANY,

    /** All fields must match (`AND`) */
    ALL
}
