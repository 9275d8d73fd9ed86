/*
 * Keeps related-user records in the related_user_identity_info table, each with an id, first name,
 * last name, role and timestamp, through the Room database passed to the constructor. The four
 * text columns may hold NULL: the binders write SQL NULL for a null getter, and getAll reads NULL
 * back as null. Writes run inside transactions dispatched by Room's coroutine helper and commit
 * only when setTransactionSuccessful is reached. Reads run outside a transaction with a
 * cancellation signal. The batch insert wraps the inherited insertAll in withTransaction so the
 * list is stored as one unit. Shared statements and pooled queries are released in finally blocks
 * so later calls can reuse them.
 */
package app.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import app.data.entity.RelatedUserIdentity;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class RelatedUserIdentityDaoImpl extends RelatedUserIdentityDao {
    /**
     * Every statement, query and transaction below runs against this one instance.
     */
    private final RoomDatabase database;

    private final EntityInsertionAdapter<RelatedUserIdentity> insertionAdapter;

    private final EntityDeletionOrUpdateAdapter<RelatedUserIdentity> updateAdapter;

    /**
     * Reused across deleteAll calls instead of being rebuilt each time.
     */
    private final SharedSQLiteStatement clearStatement;

    public RelatedUserIdentityDaoImpl(RoomDatabase db) {
        this.database = db;
        this.insertionAdapter = new EntityInsertionAdapter<RelatedUserIdentity>(db) {
            @Override
            public String createQuery() {
                // OR IGNORE makes SQLite skip a record that breaks a table constraint instead of
                // throwing, and insertAndReturnId then reports -1.
                return "INSERT OR IGNORE INTO `related_user_identity_info` (`id`,`first_name`,`last_name`,`role`,`timestamp`) VALUES (?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, RelatedUserIdentity entity) {
                // Android's bindString rejects null, so each nullable text field is checked first
                // and bound as SQL NULL when absent.
                if (entity.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getId());
                }
                if (entity.getFirstName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getFirstName());
                }
                if (entity.getLastName() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getLastName());
                }
                if (entity.getRole() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getRole());
                }
                // The timestamp is a primitive long and is bound without a null check.
                statement.bindLong(5, entity.getTimestamp());
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<RelatedUserIdentity>(db) {
            @Override
            public String createQuery() {
                // The row is matched by the entity's own id. With a null id the clause becomes id
                // = NULL, which SQL never treats as true, so no row changes and handle returns 0.
                return "UPDATE OR IGNORE `related_user_identity_info` SET `id` = ?,`first_name` = ?,`last_name` = ?,`role` = ?,`timestamp` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, RelatedUserIdentity entity) {
                if (entity.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getId());
                }
                if (entity.getFirstName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getFirstName());
                }
                if (entity.getLastName() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getLastName());
                }
                if (entity.getRole() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getRole());
                }
                statement.bindLong(5, entity.getTimestamp());
                // Index 6 fills the WHERE placeholder and repeats index 1's null check, so both
                // placeholders always carry the same id.
                if (entity.getId() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getId());
                }
            }
        };
        this.clearStatement = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                // The DELETE has no WHERE clause, so it empties the table.
                return "DELETE FROM related_user_identity_info";
            }
        };
    }

    /**
     * Returns the shared immutable empty list, so callers cannot add to it.
     */
    public static List<Class<?>> emptyClassList() {
        return Collections.emptyList();
    }

    @Override
    public Object insertAll(final List<? extends RelatedUserIdentity> list, Continuation<? super Unit> continuation) {
        RelatedUserIdentityDaoImpl relatedUserIdentityDaoImpl;
        relatedUserIdentityDaoImpl = this;

        // withTransaction opens a transaction and hands its continuation to the lambda, so the
        // inherited insertAll runs inside it. An exception there rolls back every record of the
        // list.
        return RoomDatabaseKt.withTransaction(relatedUserIdentityDaoImpl.database,
                transactionContinuation -> relatedUserIdentityDaoImpl.insertAllInternal(list, transactionContinuation),
                continuation);
    }

    @Override
    public Object deleteAll(Continuation<? super Integer> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                // The shared statement is acquired before the transaction opens and released after
                // endTransaction in the finally block, so it is free for the next call even after
                // a failure.
                SupportSQLiteStatement statement = RelatedUserIdentityDaoImpl.this.clearStatement.acquire();
                RelatedUserIdentityDaoImpl.this.database.beginTransaction();
                try {
                    // executeUpdateDelete counts the deleted rows. The result is 0 for an empty
                    // table, and otherwise the number of records removed, for example 3 when three
                    // records were stored.
                    Integer result = Integer.valueOf(statement.executeUpdateDelete());
                    // Without this call endTransaction would roll the delete back and the rows
                    // would remain.
                    RelatedUserIdentityDaoImpl.this.database.setTransactionSuccessful();
                    return result;
                } finally {
                    RelatedUserIdentityDaoImpl.this.database.endTransaction();
                    RelatedUserIdentityDaoImpl.this.clearStatement.release(statement);
                }
            }
        }, continuation);
    }

    @Override
    public Object getAll(Continuation<? super List<RelatedUserIdentity>> continuation) {
        // The query takes zero bind arguments. The pooled object is released in the finally block
        // so a later call can reuse it.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM related_user_identity_info", 0);
        // Lets Room abort the query when the calling coroutine is cancelled.
        CancellationSignal cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(this.database, false, cancellationSignal, new Callable<List<RelatedUserIdentity>>() {
            @Override
            public List<RelatedUserIdentity> call() throws Exception {
                Cursor cursor = DBUtil.query(RelatedUserIdentityDaoImpl.this.database, statement, false, null);
                try {
                    // Each lookup throws if the column is absent instead of yielding -1, so a
                    // schema mismatch surfaces at the first read.
                    int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(cursor, "first_name");
                    int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(cursor, "last_name");
                    int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(cursor, "role");
                    int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(cursor, "timestamp");
                    // The list is sized from the row count. An empty table yields an empty list,
                    // not null.
                    ArrayList<RelatedUserIdentity> result = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        // isNull is checked first, so a NULL column becomes a Java null instead of
                        // relying on getString's handling of NULL.
                        String string = cursor.isNull(columnIndexOrThrow) ? null : cursor.getString(columnIndexOrThrow);
                        String string2 = cursor.isNull(columnIndexOrThrow2) ? null : cursor.getString(columnIndexOrThrow2);
                        String string3 = cursor.isNull(columnIndexOrThrow3) ? null : cursor.getString(columnIndexOrThrow3);
                        String string4 = cursor.isNull(columnIndexOrThrow4) ? null : cursor.getString(columnIndexOrThrow4);
                        // The four strings go to the constructor in column order: id, first name,
                        // last name, role. The timestamp is set afterwards and replaces any value
                        // the constructor assigns.
                        RelatedUserIdentity item = new RelatedUserIdentity(string, string2, string3, string4);
                        item.setTimestamp(cursor.getLong(columnIndexOrThrow5));
                        result.add(item);
                    }
                    return result;
                } finally {
                    // Runs on success and on failure, closing the cursor and returning the pooled
                    // query.
                    cursor.close();
                    statement.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object insert(final RelatedUserIdentity entity, Continuation<? super Long> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                RelatedUserIdentityDaoImpl.this.database.beginTransaction();
                try {
                    // Yields the new row id, or -1 when OR IGNORE skipped the record.
                    long insertAndReturnId = RelatedUserIdentityDaoImpl.this.insertionAdapter.insertAndReturnId(entity);
                    RelatedUserIdentityDaoImpl.this.database.setTransactionSuccessful();
                    return Long.valueOf(insertAndReturnId);
                } finally {
                    RelatedUserIdentityDaoImpl.this.database.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object update(final RelatedUserIdentity entity, Continuation<? super Integer> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                RelatedUserIdentityDaoImpl.this.database.beginTransaction();
                try {
                    // handle returns how many rows changed, for example 0 when no stored record
                    // has the entity's id or the update was ignored.
                    Integer result = Integer.valueOf(RelatedUserIdentityDaoImpl.this.updateAdapter.handle(entity) + 0);
                    RelatedUserIdentityDaoImpl.this.database.setTransactionSuccessful();
                    return result;
                } finally {
                    RelatedUserIdentityDaoImpl.this.database.endTransaction();
                }
            }
        }, continuation);
    }

    // Runs the inherited batch insert; called from within the transaction above.
    private Object insertAllInternal(List<? extends RelatedUserIdentity> list, Continuation<? super Unit> continuation) {
        return super.insertAll(list, continuation);
    }
}
