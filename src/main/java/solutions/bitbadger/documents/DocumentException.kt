package solutions.bitbadger.documents

/** An exception raised by the document library */
class DocumentException @JvmOverloads constructor(message: String, cause: Throwable? = null) : Exception(message, cause)
