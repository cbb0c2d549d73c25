package solutions.bitbadger.documents.java

import solutions.bitbadger.documents.DocumentSerializer

/** Configuration for the document library, including the serializer */
object DocumentConfig {

    /**
     * The document serializer to use
     *
     * The default serializer throws on every call and must be replaced before documents are (de)serialized;
     * any serializer may be used so long as it implements the `DocumentSerializer` interface
     */
    @JvmStatic
    var serializer: DocumentSerializer = NullDocumentSerializer()
}
