/*
 * Stores location records in the wap_location table and reads them back through raw SQL supplied
 * by the caller, either once or as a Flow that re-emits. The constructor builds the insert, update
 * and clear statements. Writes go through Room's coroutine helper inside transactions that commit
 * only when setTransactionSuccessful is reached. The batch insert wraps the inherited insertAll in
 * withTransaction so the list is stored as one unit. Both raw readers turn each cursor row into a
 * LocationEntity through readWapLocation, which accepts queries that select only some of the
 * columns. The Flow watches only wap_location, so it re-runs when that table changes, not when
 * another table named in the query does.
 */
package app.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import app.data.entity.LocationEntity;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

public final class WapLocationDaoImpl extends LocationDao {
    /**
     * Every statement, query and transaction below runs against this one instance.
     */
    private final RoomDatabase database;

    private final EntityInsertionAdapter<LocationEntity> insertionAdapter;

    private final EntityDeletionOrUpdateAdapter<LocationEntity> updateAdapter;

    /**
     * Reused by deleteAll instead of being rebuilt on each call.
     */
    private final SharedSQLiteStatement clearStatement;

    public WapLocationDaoImpl(RoomDatabase db) {
        this.database = db;
        this.insertionAdapter = new EntityInsertionAdapter<LocationEntity>(db) {
            @Override
            public String createQuery() {
                // OR IGNORE makes SQLite skip a row that breaks a table constraint instead of
                // throwing, and insertAndReturnId then reports -1.
                return "INSERT OR IGNORE INTO `wap_location` (`id`,`location_name`,`country`,`city`,`state`,`site_id`,`location_id`,`is_favorite`,`timestamp`) VALUES (?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, LocationEntity entity) {
                // The id, site id, location id and timestamp are primitive longs and need no null
                // check. The four text columns may be null, and Android's bindString rejects null,
                // so each is checked and bound as SQL NULL instead.
                statement.bindLong(1, entity.getId());
                if (entity.getLocationName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getLocationName());
                }
                if (entity.getCountry() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getCountry());
                }
                if (entity.getCity() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getCity());
                }
                if (entity.getState() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getState());
                }
                statement.bindLong(6, entity.getSiteId());
                statement.bindLong(7, entity.getLocationId());
                // SQLite has no boolean type, so true is stored as 1 and false as 0.
                // readWapLocation reads any non-zero value back as true.
                statement.bindLong(8, entity.isFavorite() ? 1 : 0);
                statement.bindLong(9, entity.getTimestamp());
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<LocationEntity>(db) {
            @Override
            public String createQuery() {
                // The row is matched by the entity's own id, and SET writes the same id back.
                // Every other column is overwritten from the entity, including the favorite flag
                // and timestamp.
                return "UPDATE OR IGNORE `wap_location` SET `id` = ?,`location_name` = ?,`country` = ?,`city` = ?,`state` = ?,`site_id` = ?,`location_id` = ?,`is_favorite` = ?,`timestamp` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, LocationEntity entity) {
                statement.bindLong(1, entity.getId());
                if (entity.getLocationName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getLocationName());
                }
                if (entity.getCountry() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getCountry());
                }
                if (entity.getCity() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getCity());
                }
                if (entity.getState() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getState());
                }
                statement.bindLong(6, entity.getSiteId());
                statement.bindLong(7, entity.getLocationId());
                statement.bindLong(8, entity.isFavorite() ? 1 : 0);
                statement.bindLong(9, entity.getTimestamp());
                // Index 10 fills the WHERE placeholder with the same id that index 1 writes.
                statement.bindLong(10, entity.getId());
            }
        };
        this.clearStatement = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                // The DELETE has no WHERE clause, so it empties the table.
                return "DELETE FROM wap_location";
            }
        };
    }

    // Columns are looked up by name; any column missing from the raw query falls back to a default.
    private LocationEntity readWapLocation(Cursor row) {
        String city;
        String country;
        String name;
        String state;
        // getColumnIndex returns -1 for a column the query did not select. For SELECT id, city
        // FROM wap_location only idxId and idxCity are found, so name, country and state become
        // null, siteId and locationId become 0, and isFavorite becomes false.
        int idxId = row.getColumnIndex("id");
        int idxName = row.getColumnIndex("location_name");
        int idxCountry = row.getColumnIndex("country");
        int idxCity = row.getColumnIndex("city");
        int idxState = row.getColumnIndex("state");
        int idxSiteId = row.getColumnIndex("site_id");
        int idxLocationId = row.getColumnIndex("location_id");
        int idxIsFavorite = row.getColumnIndex("is_favorite");
        int idxTimestamp = row.getColumnIndex("timestamp");
        // A missing id column yields 0, which cannot be told apart from a stored id of 0.
        long id = idxId == -1 ? 0 : row.getLong(idxId);
        // A missing column and a NULL value both map to null. The -1 test comes first, so isNull
        // is only called with an index that was found.
        if (idxName == -1 || row.isNull(idxName)) {
            name = null;
        } else {
            name = row.getString(idxName);
        }
        if (idxCountry == -1 || row.isNull(idxCountry)) {
            country = null;
        } else {
            country = row.getString(idxCountry);
        }
        if (idxCity == -1 || row.isNull(idxCity)) {
            city = null;
        } else {
            city = row.getString(idxCity);
        }
        if (idxState == -1 || row.isNull(idxState)) {
            state = null;
        } else {
            state = row.getString(idxState);
        }
        long siteId = idxSiteId == -1 ? 0 : row.getLong(idxSiteId);
        long locationId = idxLocationId == -1 ? 0 : row.getLong(idxLocationId);
        boolean isFavorite = false;
        if (idxIsFavorite != -1) {
            // Any non-zero integer counts as true, which matches the 1 or 0 the binders write.
            isFavorite = row.getInt(idxIsFavorite) != 0;
        }
        // The timestamp is not a constructor argument. When the column is absent, the entity keeps
        // whatever timestamp the constructor gave it.
        LocationEntity entity = new LocationEntity(id, name, country, city, state, siteId, locationId, isFavorite);
        if (idxTimestamp != -1) {
            entity.setTimestamp(row.getLong(idxTimestamp));
        }
        return entity;
    }

    /**
     * Returns the shared immutable empty list, so callers cannot add to it.
     */
    public static List<Class<?>> emptyClassList() {
        return Collections.emptyList();
    }

    @Override
    public Object insertAll(final List<? extends LocationEntity> list, Continuation<? super Unit> continuation) {
        WapLocationDaoImpl wapLocationDaoImpl;
        wapLocationDaoImpl = this;

        // withTransaction opens a transaction and passes its continuation to the lambda, so the
        // inherited insertAll runs inside it. An exception there rolls back the whole list.
        return RoomDatabaseKt.withTransaction(wapLocationDaoImpl.database,
                transactionContinuation -> wapLocationDaoImpl.insertAllInternal(list, transactionContinuation),
                continuation);
    }

    @Override
    public Flow<List<LocationEntity>> observeRaw(RawSqlQuery passQuery) {
        // The assignment shows RawSqlQuery is a SupportSQLiteQuery. Its own SQL text and bind
        // arguments run unchanged, and the caller chooses which columns come back.
        final SupportSQLiteQuery sqlQuery = passQuery;
        // The table array tells Room which invalidations trigger a fresh run. The callable runs
        // when the Flow is collected and again after each write to wap_location, emitting a new
        // list each time.
        return CoroutinesRoom.createFlow(this.database, false, new String[]{"wap_location"}, new Callable<List<LocationEntity>>() {
            @Override
            public List<LocationEntity> call() throws Exception {
                // The caller owns the query object, so only the cursor is closed in finally and no
                // pooled query is released.
                Cursor cursor = DBUtil.query(WapLocationDaoImpl.this.database, sqlQuery, false, null);
                try {
                    ArrayList<LocationEntity> result = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        result.add(WapLocationDaoImpl.this.readWapLocation(cursor));
                    }
                    return result;
                } finally {
                    cursor.close();
                }
            }
        });
    }

    @Override
    public Object getRaw(RawSqlQuery passQuery, Continuation<? super List<LocationEntity>> continuation) {
        final SupportSQLiteQuery sqlQuery = passQuery;
        // The one-shot read can be aborted with its coroutine. The Flow variant passes no signal.
        CancellationSignal cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(this.database, false, cancellationSignal, new Callable<List<LocationEntity>>() {
            @Override
            public List<LocationEntity> call() throws Exception {
                Cursor cursor = DBUtil.query(WapLocationDaoImpl.this.database, sqlQuery, false, null);
                try {
                    // The list is sized from the cursor's row count. A query matching nothing
                    // returns an empty list, not null.
                    ArrayList<LocationEntity> result = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        result.add(WapLocationDaoImpl.this.readWapLocation(cursor));
                    }
                    return result;
                } finally {
                    cursor.close();
                }
            }
        }, continuation);
    }

    @Override
    public Object deleteAll(Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // The shared statement is acquired before the transaction opens and released after
                // endTransaction in the finally block, so it is free for the next call even when
                // the delete throws.
                SupportSQLiteStatement statement = WapLocationDaoImpl.this.clearStatement.acquire();
                WapLocationDaoImpl.this.database.beginTransaction();
                try {
                    // The deleted-row count is discarded and Unit is returned.
                    statement.executeUpdateDelete();
                    // Without this call endTransaction would roll the delete back and the rows
                    // would remain.
                    WapLocationDaoImpl.this.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    WapLocationDaoImpl.this.database.endTransaction();
                    WapLocationDaoImpl.this.clearStatement.release(statement);
                }
            }
        }, continuation);
    }

    @Override
    public Object insert(final LocationEntity entity, Continuation<? super Long> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                WapLocationDaoImpl.this.database.beginTransaction();
                try {
                    // Yields the new row id, or -1 when OR IGNORE skipped the row.
                    long insertAndReturnId = WapLocationDaoImpl.this.insertionAdapter.insertAndReturnId(entity);
                    WapLocationDaoImpl.this.database.setTransactionSuccessful();
                    return Long.valueOf(insertAndReturnId);
                } finally {
                    WapLocationDaoImpl.this.database.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object update(final LocationEntity entity, Continuation<? super Integer> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                WapLocationDaoImpl.this.database.beginTransaction();
                try {
                    // handle returns how many rows the update changed, for example 0 when no row
                    // has the entity's id or the update was ignored.
                    Integer result = Integer.valueOf(WapLocationDaoImpl.this.updateAdapter.handle(entity) + 0);
                    WapLocationDaoImpl.this.database.setTransactionSuccessful();
                    return result;
                } finally {
                    WapLocationDaoImpl.this.database.endTransaction();
                }
            }
        }, continuation);
    }

    // Runs the inherited batch insert; called from within the transaction above.
    private Object insertAllInternal(List<? extends LocationEntity> list, Continuation<? super Unit> continuation) {
        return super.insertAll(list, continuation);
    }
}
