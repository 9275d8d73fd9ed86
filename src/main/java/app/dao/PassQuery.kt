package app.dao

import androidx.sqlite.db.SupportSQLiteQuery

/** The raw query type of the country and province DAOs: a [RawSqlQuery] under its own class. */
class PassQuery(query: String, args: Array<Any> = emptyArray()) :
    SupportSQLiteQuery by RawSqlQuery(query, args)
