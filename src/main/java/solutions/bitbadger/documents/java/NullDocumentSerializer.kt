package solutions.bitbadger.documents.java

import solutions.bitbadger.documents.DocumentSerializer

/**
 * The default document serializer for Java users
 *
 * Both `serialize` and `deserialize` throw `NotImplementedError`;
 * this serializer should be replaced by Java users prior to using any other part of this library
 */
class NullDocumentSerializer : DocumentSerializer {
    override fun <TDoc> serialize(document: TDoc): String =
        TODO("Replace this serializer in DocumentConfig.serializer")

    /**
     * Throws just as serialize does.
     */
    override fun <TDoc> deserialize(json: String, clazz: Class<TDoc>): TDoc =
        TODO("Replace this serializer in DocumentConfig.serializer")
}
