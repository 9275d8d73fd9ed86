/*
 * Wraps SQL text and its positional arguments for Room raw queries; the number of arguments must
 * equal the number of ? placeholders.
 */
package app.dao

import androidx.sqlite.db.SimpleSQLiteQuery
import androidx.sqlite.db.SupportSQLiteProgram
import androidx.sqlite.db.SupportSQLiteQuery

class RawSqlQuery(query: String, private val args: Array<Any> = emptyArray()): SupportSQLiteQuery {
    override val sql: String = query

    override fun bindTo(statement: SupportSQLiteProgram) {
        SimpleSQLiteQuery.bind(statement, args)
    }

    override val argCount: Int
        get() = args.size
}
