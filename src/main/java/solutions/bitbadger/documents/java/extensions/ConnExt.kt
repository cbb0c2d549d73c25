@file:JvmName("ConnExt")

package solutions.bitbadger.documents.java.extensions

import java.io.PrintWriter
import java.sql.Connection
import java.sql.ResultSet
import java.util.Optional
import solutions.bitbadger.documents.DocumentException
import solutions.bitbadger.documents.DocumentIndex
import solutions.bitbadger.documents.Field
import solutions.bitbadger.documents.FieldMatch
import solutions.bitbadger.documents.Parameter
import solutions.bitbadger.documents.java.Count
import solutions.bitbadger.documents.java.Custom
import solutions.bitbadger.documents.java.Definition
import solutions.bitbadger.documents.java.Delete
import solutions.bitbadger.documents.java.Document
import solutions.bitbadger.documents.java.Exists
import solutions.bitbadger.documents.java.Find
import solutions.bitbadger.documents.java.Json
import solutions.bitbadger.documents.java.Patch
import solutions.bitbadger.documents.java.RemoveFields

/**
 * Java extensions on connections
 */

/** Execute a query that returns a list of results, using a mapping function for those results */
@Throws(DocumentException::class)
fun <TDoc> Connection.customList(
    query: String,
    parameters: Collection<Parameter<*>> = emptyList(),
    clazz: Class<TDoc>,
    mapFunc: (ResultSet, Class<TDoc>) -> TDoc
): List<TDoc> =
    Custom.list(query, parameters, clazz, this, mapFunc)

/** Execute a query that returns a list of results, using a mapping function to create a JSON array */
@Throws(DocumentException::class)
fun Connection.customJsonArray(
    query: String,
    parameters: Collection<Parameter<*>> = emptyList(),
    mapFunc: (ResultSet) -> String
): String =
    Custom.jsonArray(query, parameters, this, mapFunc)

/** Execute a query that returns a list of results, using a mapping function to write a JSON array */
@Throws(DocumentException::class)
fun Connection.writeCustomJsonArray(
    query: String,
    parameters: Collection<Parameter<*>> = emptyList(),
    writer: PrintWriter,
    mapFunc: (ResultSet) -> String
) =
    Custom.writeJsonArray(query, parameters, writer, this, mapFunc)

/** Execute a query that returns one result, using a mapping function for that result */
@Throws(DocumentException::class)
fun <TDoc> Connection.customSingle(
    query: String,
    parameters: Collection<Parameter<*>> = emptyList(),
    clazz: Class<TDoc>,
    mapFunc: (ResultSet, Class<TDoc>) -> TDoc
): Optional<TDoc> =
    Custom.single(query, parameters, clazz, this, mapFunc)

/** Execute a query that returns one result, using a mapping function to create a JSON object */
@Throws(DocumentException::class)
fun Connection.customJsonSingle(
    query: String,
    parameters: Collection<Parameter<*>> = emptyList(),
    mapFunc: (ResultSet) -> String
): String =
    Custom.jsonSingle(query, parameters, this, mapFunc)

/** Execute a query that does not return a value */
@Throws(DocumentException::class)
@JvmOverloads fun Connection.customNonQuery(query: String, parameters: Collection<Parameter<*>> = emptyList()) =
    Custom.nonQuery(query, parameters, this)

/** Execute a query that returns a scalar value, using a mapping function for that value */
@Throws(DocumentException::class)
fun <T : Any> Connection.customScalar(
    query: String,
    parameters: Collection<Parameter<*>> = emptyList(),
    clazz: Class<T>,
    mapFunc: (ResultSet, Class<T>) -> T
): T =
    Custom.scalar(query, parameters, clazz, this, mapFunc)

// ~~~ DEFINITION FUNCTIONS ~~~

/** Create a document table if it does not exist */
@Throws(DocumentException::class)
fun Connection.ensureTable(tableName: String) =
    Definition.ensureTable(tableName, this)

/** Create an index on field(s) within documents in the specified table if it does not exist */
@Throws(DocumentException::class)
fun Connection.ensureFieldIndex(tableName: String, indexName: String, fields: Collection<String>) =
    Definition.ensureFieldIndex(tableName, indexName, fields, this)

/** Create an index on documents in the specified table if it does not exist */
@Throws(DocumentException::class)
fun Connection.ensureDocumentIndex(tableName: String, indexType: DocumentIndex) =
    Definition.ensureDocumentIndex(tableName, indexType, this)

// ~~~ DOCUMENT MANIPULATION FUNCTIONS ~~~

/** Insert a new document */
@Throws(DocumentException::class)
fun <TDoc> Connection.insert(tableName: String, document: TDoc) =
    Document.insert(tableName, document, this)

/** Save a document, inserting it if it does not exist and updating it if it does */
@Throws(DocumentException::class)
fun <TDoc> Connection.save(tableName: String, document: TDoc) =
    Document.save(tableName, document, this)

/** Update (replace) a document by its ID */
@Throws(DocumentException::class)
fun <TKey, TDoc> Connection.update(tableName: String, docId: TKey, document: TDoc) =
    Document.update(tableName, docId, document, this)

// ~~~ COUNT FUNCTIONS ~~~

/** Count all documents in a table */
@Throws(DocumentException::class)
fun Connection.countAll(tableName: String) =
    Count.all(tableName, this)

/** Count matching documents using a field comparison (see FieldMatch for details on comparisons) */
@Throws(DocumentException::class)
@JvmOverloads fun Connection.countByFields(
    tableName: String,
    fields: Collection<Field<*>>,
    howMatched: FieldMatch? = null
) =
    Count.byFields(tableName, fields, howMatched, this)

/** Count matching documents using a JSON containment query */
@Throws(DocumentException::class)
fun <TContains> Connection.countByContains(tableName: String, criteria: TContains) =
    Count.byContains(tableName, criteria, this)

/** Count matching documents using a JSON Path match query */
@Throws(DocumentException::class)
fun Connection.countByJsonPath(tableName: String, path: String) =
    Count.byJsonPath(tableName, path, this)

// ~~~ EXISTS FUNCTIONS ~~~

/** Determine if a document exists for the given ID */
@Throws(DocumentException::class)
fun <TKey> Connection.existsById(tableName: String, docId: TKey) =
    Exists.byId(tableName, docId, this)

/** Determine if a document exists using a field comparison query (see FieldMatch for details on comparisons) */
@Throws(DocumentException::class)
@JvmOverloads fun Connection.existsByFields(
    tableName: String,
    fields: Collection<Field<*>>,
    howMatched: FieldMatch? = null
) =
    Exists.byFields(tableName, fields, howMatched, this)

/** Determine if a document exists using a JSON containment query */
@Throws(DocumentException::class)
fun <TContains> Connection.existsByContains(tableName: String, criteria: TContains) =
    Exists.byContains(tableName, criteria, this)

/** Determine if a document exists using a JSON Path match query */
@Throws(DocumentException::class)
fun Connection.existsByJsonPath(tableName: String, path: String) =
    Exists.byJsonPath(tableName, path, this)

// ~~~ FIND FUNCTIONS ~~~

/** Retrieve all documents in the given table */
@Throws(DocumentException::class)
@JvmOverloads fun <TDoc> Connection.findAll(tableName: String, clazz: Class<TDoc>, orderBy: Collection<Field<*>>? = null) =
    Find.all(tableName, clazz, orderBy, this)

/** Retrieve a document by its ID */
@Throws(DocumentException::class)
fun <TKey, TDoc> Connection.findById(tableName: String, docId: TKey, clazz: Class<TDoc>) =
    Find.byId(tableName, docId, clazz, this)

/** Retrieve documents using a field criterion query (see FieldMatch for details on comparisons) */
@Throws(DocumentException::class)
@JvmOverloads fun <TDoc> Connection.findByFields(
    tableName: String,
    fields: Collection<Field<*>>,
    clazz: Class<TDoc>,
    howMatched: FieldMatch? = null,
    orderBy: Collection<Field<*>>? = null
) =
    Find.byFields(tableName, fields, clazz, howMatched, orderBy, this)

/** Retrieve documents using a JSON containment query */
@Throws(DocumentException::class)
@JvmOverloads fun <TDoc, TContains> Connection.findByContains(
    tableName: String,
    criteria: TContains,
    clazz: Class<TDoc>,
    orderBy: Collection<Field<*>>? = null
) =
    Find.byContains(tableName, criteria, clazz, orderBy, this)

/** Retrieve documents using a JSON Path match query */
@Throws(DocumentException::class)
@JvmOverloads fun <TDoc> Connection.findByJsonPath(
    tableName: String,
    path: String,
    clazz: Class<TDoc>,
    orderBy: Collection<Field<*>>? = null
) =
    Find.byJsonPath(tableName, path, clazz, orderBy, this)

/** Retrieve the first document using a field criterion query (see FieldMatch for details on comparisons) */
@Throws(DocumentException::class)
@JvmOverloads fun <TDoc> Connection.findFirstByFields(
    tableName: String,
    fields: Collection<Field<*>>,
    clazz: Class<TDoc>,
    howMatched: FieldMatch? = null,
    orderBy: Collection<Field<*>>? = null
) =
    Find.firstByFields(tableName, fields, clazz, howMatched, orderBy, this)

/** Retrieve the first document using a JSON containment query */
@Throws(DocumentException::class)
@JvmOverloads fun <TDoc, TContains> Connection.findFirstByContains(
    tableName: String,
    criteria: TContains,
    clazz: Class<TDoc>,
    orderBy: Collection<Field<*>>? = null
) =
    Find.firstByContains(tableName, criteria, clazz, orderBy, this)

/** Retrieve the first document using a JSON Path match query */
@Throws(DocumentException::class)
@JvmOverloads fun <TDoc> Connection.findFirstByJsonPath(
    tableName: String,
    path: String,
    clazz: Class<TDoc>,
    orderBy: Collection<Field<*>>? = null
) =
    Find.firstByJsonPath(tableName, path, clazz, orderBy, this)

// ~~~ JSON FUNCTIONS ~~~

/** Retrieve all documents in the given table, returning JSON */
@Throws(DocumentException::class)
@JvmOverloads fun Connection.jsonAll(tableName: String, orderBy: Collection<Field<*>>? = null) =
    Json.all(tableName, orderBy, this)

/** Retrieve a document by its ID, returning JSON */
@Throws(DocumentException::class)
fun <TKey> Connection.jsonById(tableName: String, docId: TKey) =
    Json.byId(tableName, docId, this)

/** Retrieve documents using a field criterion query (see FieldMatch for details on comparisons), returning JSON */
@Throws(DocumentException::class)
@JvmOverloads fun Connection.jsonByFields(
    tableName: String,
    fields: Collection<Field<*>>,
    howMatched: FieldMatch? = null,
    orderBy: Collection<Field<*>>? = null
) =
    Json.byFields(tableName, fields, howMatched, orderBy, this)

/** Retrieve documents using a JSON containment query, returning JSON */
@Throws(DocumentException::class)
@JvmOverloads fun <TContains> Connection.jsonByContains(
    tableName: String,
    criteria: TContains,
    orderBy: Collection<Field<*>>? = null
) =
    Json.byContains(tableName, criteria, orderBy, this)

/** Retrieve documents using a JSON Path match query, returning JSON */
@Throws(DocumentException::class)
@JvmOverloads fun Connection.jsonByJsonPath(tableName: String, path: String, orderBy: Collection<Field<*>>? = null) =
    Json.byJsonPath(tableName, path, orderBy, this)

/** Retrieve the first document using a field criterion query (see FieldMatch for details on comparisons), returning JSON */
@Throws(DocumentException::class)
@JvmOverloads fun Connection.jsonFirstByFields(
    tableName: String,
    fields: Collection<Field<*>>,
    howMatched: FieldMatch? = null,
    orderBy: Collection<Field<*>>? = null
) =
    Json.firstByFields(tableName, fields, howMatched, orderBy, this)

/** Retrieve the first document using a JSON containment query, returning JSON */
@Throws(DocumentException::class)
@JvmOverloads fun <TContains> Connection.jsonFirstByContains(
    tableName: String,
    criteria: TContains,
    orderBy: Collection<Field<*>>? = null
) =
    Json.firstByContains(tableName, criteria, orderBy, this)

/** Retrieve the first document using a JSON Path match query, returning JSON */
@Throws(DocumentException::class)
@JvmOverloads fun Connection.jsonFirstByJsonPath(
    tableName: String,
    path: String,
    orderBy: Collection<Field<*>>? = null
) =
    Json.firstByJsonPath(tableName, path, orderBy, this)

// ~~~ JSON WRITER FUNCTIONS ~~~

/** Write all documents in the given table to the given PrintWriter as JSON */
@Throws(DocumentException::class)
@JvmOverloads fun Connection.writeJsonAll(tableName: String, writer: PrintWriter, orderBy: Collection<Field<*>>? = null) =
    Json.writeAll(tableName, writer, orderBy, this)

/** Write a document by its ID in the given table to the given PrintWriter as JSON */
@Throws(DocumentException::class)
fun <TKey> Connection.writeJsonById(tableName: String, writer: PrintWriter, docId: TKey) =
    Json.writeById(tableName, writer, docId, this)

/** Write documents using a field criterion query to the given PrintWriter as JSON (see FieldMatch for details on comparisons) */
@Throws(DocumentException::class)
@JvmOverloads fun Connection.writeJsonByFields(
    tableName: String, writer: PrintWriter, fields: Collection<Field<*>>, howMatched: FieldMatch? = null,
    orderBy: Collection<Field<*>>? = null
) =
    Json.writeByFields(tableName, writer, fields, howMatched, orderBy, this)

/** Write documents using a JSON containment query to the given PrintWriter as JSON */
@Throws(DocumentException::class)
@JvmOverloads fun <TContains> Connection.writeJsonByContains(
    tableName: String, writer: PrintWriter, criteria: TContains, orderBy: Collection<Field<*>>? = null
) =
    Json.writeByContains(tableName, writer, criteria, orderBy, this)

/** Write documents using a JSON Path match query to the given PrintWriter as JSON */
@Throws(DocumentException::class)
@JvmOverloads fun Connection.writeJsonByJsonPath(
    tableName: String, writer: PrintWriter, path: String, orderBy: Collection<Field<*>>? = null
) =
    Json.writeByJsonPath(tableName, writer, path, orderBy, this)

/** Write the first document using a field criterion query (see FieldMatch for details on comparisons) to the given PrintWriter as JSON */
@Throws(DocumentException::class)
@JvmOverloads fun Connection.writeJsonFirstByFields(
    tableName: String, writer: PrintWriter, fields: Collection<Field<*>>, howMatched: FieldMatch? = null,
    orderBy: Collection<Field<*>>? = null
) =
    Json.writeFirstByFields(tableName, writer, fields, howMatched, orderBy, this)

/** Write the first document using a JSON containment query to the given PrintWriter as JSON */
@Throws(DocumentException::class)
@JvmOverloads fun <TContains> Connection.writeJsonFirstByContains(
    tableName: String, writer: PrintWriter, criteria: TContains, orderBy: Collection<Field<*>>? = null
) =
    Json.writeFirstByContains(tableName, writer, criteria, orderBy, this)

/** Write the first document using a JSON Path match query to the given PrintWriter as JSON */
@Throws(DocumentException::class)
@JvmOverloads fun Connection.writeJsonFirstByJsonPath(
    tableName: String, writer: PrintWriter, path: String, orderBy: Collection<Field<*>>? = null
) =
    Json.writeFirstByJsonPath(tableName, writer, path, orderBy, this)

// ~~~ PATCH (PARTIAL UPDATE) FUNCTIONS ~~~

/** Update (patch) a document by the results of an ID query */
@Throws(DocumentException::class)
fun <TKey, TPatch> Connection.patchById(tableName: String, docId: TKey, patch: TPatch) =
    Patch.byId(tableName, docId, patch, this)

/** Update (patch) documents using a field criterion query (see FieldMatch for details on comparisons) */
@Throws(DocumentException::class)
@JvmOverloads fun <TPatch> Connection.patchByFields(
    tableName: String,
    fields: Collection<Field<*>>,
    patch: TPatch,
    howMatched: FieldMatch? = null
) =
    Patch.byFields(tableName, fields, patch, howMatched, this)

/** Update (patch) documents using a JSON containment query */
@Throws(DocumentException::class)
fun <TContains, TPatch> Connection.patchByContains(tableName: String, criteria: TContains, patch: TPatch) =
    Patch.byContains(tableName, criteria, patch, this)

/** Update (patch) documents using a JSON Path match query */
@Throws(DocumentException::class)
fun <TPatch> Connection.patchByJsonPath(tableName: String, path: String, patch: TPatch) =
    Patch.byJsonPath(tableName, path, patch, this)

// ~~~ REMOVE FIELDS FUNCTIONS ~~~

/** Remove fields from a document by the results of an ID query */
@Throws(DocumentException::class)
fun <TKey> Connection.removeFieldsById(tableName: String, docId: TKey, toRemove: Collection<String>) =
    RemoveFields.byId(tableName, docId, toRemove, this)

/** Remove fields from documents using a field criterion query (see FieldMatch for details on comparisons) */
@Throws(DocumentException::class)
@JvmOverloads fun Connection.removeFieldsByFields(
    tableName: String, fields: Collection<Field<*>>, toRemove: Collection<String>,
    howMatched: FieldMatch? = null
) =
    RemoveFields.byFields(tableName, fields, toRemove, howMatched, this)

/** Remove fields from documents using a JSON containment query */
@Throws(DocumentException::class)
fun <TContains> Connection.removeFieldsByContains(tableName: String, criteria: TContains, toRemove: Collection<String>) =
    RemoveFields.byContains(tableName, criteria, toRemove, this)

/** Remove fields from documents using a JSON Path match query */
@Throws(DocumentException::class)
fun Connection.removeFieldsByJsonPath(tableName: String, path: String, toRemove: Collection<String>) =
    RemoveFields.byJsonPath(tableName, path, toRemove, this)

// ~~~ DELETE FUNCTIONS ~~~

/** Delete a document by the results of an ID query */
@Throws(DocumentException::class)
fun <TKey> Connection.deleteById(tableName: String, docId: TKey) =
    Delete.byId(tableName, docId, this)

/** Delete documents using a field criterion query (see FieldMatch for details on comparisons) */
@Throws(DocumentException::class)
@JvmOverloads fun Connection.deleteByFields(
    tableName: String,
    fields: Collection<Field<*>>,
    howMatched: FieldMatch? = null
) =
    Delete.byFields(tableName, fields, howMatched, this)

/** Delete documents using a JSON containment query */
@Throws(DocumentException::class)
fun <TContains> Connection.deleteByContains(tableName: String, criteria: TContains) =
    Delete.byContains(tableName, criteria, this)

/** Delete documents using a JSON Path match query */
@Throws(DocumentException::class)
fun Connection.deleteByJsonPath(tableName: String, path: String) =
    Delete.byJsonPath(tableName, path, this)
