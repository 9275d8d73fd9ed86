/*
 * Stores and reads favorite location rows in the favorite_wap_location_id table, each holding a
 * location id and a timestamp, through the Room database passed to the constructor. The
 * constructor builds the insert, update and delete statements once, and the suspending methods
 * below reuse them through Room's coroutine helpers. Writes run inside a transaction that commits
 * only when setTransactionSuccessful is reached, so an exception rolls them back. The read runs
 * outside a transaction and carries a cancellation signal. The batch insert hands the list to the
 * inherited insertAll inside withTransaction, so the whole list is stored or rolled back together.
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

import app.data.entity.FavoriteLocationEntity;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class FavoriteWapLocationDaoImpl extends FavoriteLocationDao {
    /**
     * Every statement, query and transaction below runs against this one instance.
     */
    private final RoomDatabase database;

    private final EntityInsertionAdapter<FavoriteLocationEntity> insertionAdapter;

    private final EntityDeletionOrUpdateAdapter<FavoriteLocationEntity> updateAdapter;

    private final SharedSQLiteStatement clearAllStatement;

    private final SharedSQLiteStatement deleteByLocationStatement;

    public FavoriteWapLocationDaoImpl(RoomDatabase db) {
        this.database = db;
        this.insertionAdapter = new EntityInsertionAdapter<FavoriteLocationEntity>(db) {
            @Override
            public String createQuery() {
                // OR IGNORE makes SQLite skip a row that breaks a table constraint instead of
                // throwing, and insertAndReturnId then yields -1 instead of a row id.
                return "INSERT OR IGNORE INTO `favorite_wap_location_id` (`wap_location_id`,`timestamp`) VALUES (?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, FavoriteLocationEntity entity) {
                // Parameter indexes are 1-based and follow the column order in the INSERT text, so
                // reordering either side breaks the mapping.
                statement.bindLong(1, entity.getWapLocationId());
                statement.bindLong(2, entity.getTimestamp());
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<FavoriteLocationEntity>(db) {
            @Override
            public String createQuery() {
                // The WHERE clause matches the entity's own id, and SET writes that same id back,
                // so in effect only the timestamp of an existing row changes.
                return "UPDATE OR IGNORE `favorite_wap_location_id` SET `wap_location_id` = ?,`timestamp` = ? WHERE `wap_location_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, FavoriteLocationEntity entity) {
                statement.bindLong(1, entity.getWapLocationId());
                statement.bindLong(2, entity.getTimestamp());
                // Index 3 fills the WHERE placeholder with the same id that index 1 writes.
                statement.bindLong(3, entity.getWapLocationId());
            }
        };
        this.clearAllStatement = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                return "DELETE FROM favorite_wap_location_id";
            }
        };
        this.deleteByLocationStatement = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                // Removes every row whose id equals the value deleteFavorite binds at index 1.
                return "DELETE FROM favorite_wap_location_id WHERE wap_location_id=?";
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
    public Object insertAll(final List<? extends FavoriteLocationEntity> list, Continuation<? super Unit> continuation) {
        FavoriteWapLocationDaoImpl favoriteWapLocationDaoImpl;
        favoriteWapLocationDaoImpl = this;

        // withTransaction opens a transaction and hands its continuation to the lambda, so the
        // inherited insertAll runs inside it. If that call throws, no element of the list is kept.
        return RoomDatabaseKt.withTransaction(favoriteWapLocationDaoImpl.database,
                transactionContinuation -> favoriteWapLocationDaoImpl.insertAllInternal(list, transactionContinuation),
                continuation);
    }

    @Override
    public Object getFavorites(Continuation<? super List<FavoriteLocationEntity>> continuation) {
        // The query takes zero bind arguments. The pooled query object is released in the finally
        // block so a later call can reuse it.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM favorite_wap_location_id", 0);
        // Lets Room stop the running query if the calling coroutine is cancelled.
        CancellationSignal cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(this.database, false, cancellationSignal, new Callable<List<FavoriteLocationEntity>>() {
            @Override
            public List<FavoriteLocationEntity> call() throws Exception {
                Cursor cursor = DBUtil.query(FavoriteWapLocationDaoImpl.this.database, statement, false, null);
                try {
                    // A missing column throws here instead of yielding -1, so a schema mismatch
                    // surfaces on the first read.
                    int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(cursor, "wap_location_id");
                    int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(cursor, "timestamp");
                    // The list is sized from the row count. An empty table gives an empty list,
                    // not null.
                    ArrayList<FavoriteLocationEntity> result = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        // The timestamp is set after construction, so the stored value replaces
                        // any the constructor assigns.
                        FavoriteLocationEntity item = new FavoriteLocationEntity(cursor.getLong(columnIndexOrThrow));
                        item.setTimestamp(cursor.getLong(columnIndexOrThrow2));
                        result.add(item);
                    }
                    return result;
                } finally {
                    // Runs whether reading succeeds or throws, closing the cursor and returning
                    // the pooled query.
                    cursor.close();
                    statement.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object deleteFavorite(final long locationId, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                SupportSQLiteStatement statement = FavoriteWapLocationDaoImpl.this.deleteByLocationStatement.acquire();
                // The shared statement is bound before the transaction begins and is handed back
                // in the finally block even if the delete throws.
                statement.bindLong(1, locationId);
                FavoriteWapLocationDaoImpl.this.database.beginTransaction();
                try {
                    statement.executeUpdateDelete();
                    // Without this call endTransaction rolls the delete back. Deleting an id that
                    // has no row changes nothing and still returns normally.
                    FavoriteWapLocationDaoImpl.this.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    FavoriteWapLocationDaoImpl.this.database.endTransaction();
                    FavoriteWapLocationDaoImpl.this.deleteByLocationStatement.release(statement);
                }
            }
        }, continuation);
    }

    @Override
    public Object insert(final FavoriteLocationEntity entity, Continuation<? super Long> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                FavoriteWapLocationDaoImpl.this.database.beginTransaction();
                try {
                    // Yields the new row id, or -1 when OR IGNORE skipped the row.
                    long insertAndReturnId = FavoriteWapLocationDaoImpl.this.insertionAdapter.insertAndReturnId(entity);
                    FavoriteWapLocationDaoImpl.this.database.setTransactionSuccessful();
                    return Long.valueOf(insertAndReturnId);
                } finally {
                    FavoriteWapLocationDaoImpl.this.database.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object update(final FavoriteLocationEntity entity, Continuation<? super Integer> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                FavoriteWapLocationDaoImpl.this.database.beginTransaction();
                try {
                    // handle returns the number of rows the update changed, for example 0 when no
                    // row has the entity's id.
                    Integer result = Integer.valueOf(FavoriteWapLocationDaoImpl.this.updateAdapter.handle(entity) + 0);
                    FavoriteWapLocationDaoImpl.this.database.setTransactionSuccessful();
                    return result;
                } finally {
                    FavoriteWapLocationDaoImpl.this.database.endTransaction();
                }
            }
        }, continuation);
    }

    // Runs the inherited batch insert; called from within the transaction above.
    private Object insertAllInternal(List<? extends FavoriteLocationEntity> list, Continuation<? super Unit> continuation) {
        return super.insertAll(list, continuation);
    }
}
