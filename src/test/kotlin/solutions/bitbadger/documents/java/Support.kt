package solutions.bitbadger.documents.java

import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper
import solutions.bitbadger.documents.DocumentSerializer

/** The serializer that the tests and the example hand in: Jackson, with its Kotlin module */
class JacksonSerializer : DocumentSerializer {
    val mapper = jacksonObjectMapper()

    override fun <TDoc> serialize(document: TDoc): String = mapper.writeValueAsString(document)

    override fun <TDoc> deserialize(json: String, clazz: Class<TDoc>): TDoc = mapper.readValue(json, clazz)
}

/** A document with a string ID */
data class Doc(val id: String = "", val value: String = "", val num: Int = 0)

/** A document with a numeric ID */
data class NumDoc(val id: Int = 0, val value: String = "")
