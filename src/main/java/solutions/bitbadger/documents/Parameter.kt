package solutions.bitbadger.documents

/** A named parameter (`:name`) of a query, with its type and value */
class Parameter<T>(val name: String, val type: ParameterType, val value: T)
