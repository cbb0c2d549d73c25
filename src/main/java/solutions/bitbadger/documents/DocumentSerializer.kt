package solutions.bitbadger.documents

/** Converts documents to and from their JSON form */
interface DocumentSerializer {

    /** Serialize a document to JSON */
    fun <TDoc> serialize(document: TDoc): String

    /** Deserialize a document of the given class from JSON */
    fun <TDoc> deserialize(json: String, clazz: Class<TDoc>): TDoc
}
