/*
 * Maps GenderOption objects to and from the genderOptions table of a Room database. The
 * constructor builds the insert, update and delete-all statements once, and they are reused after
 * that. Reads pass a caller-built query through a single cursor reader that tolerates missing
 * columns. insertEntity and updateEntity each open their own transaction around one adapter call.
 * insertAll runs the superclass's insertAll inside a transaction, so whatever it does against this
 * database commits or rolls back as one unit.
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

import entity.GenderOption;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class GenderOptionDao extends GenderOptionsDao {
    /**
     * Shared by the adapters, the queries and the transaction calls below; every adapter is
     * constructed against this same instance.
     */
    private final RoomDatabase database;

    /**
     * Its statement uses INSERT OR IGNORE, so a row that collides with an existing key is skipped
     * rather than replaced, and insertAndReturnId then yields -1 instead of a row id.
     */
    private final EntityInsertionAdapter<GenderOption> insertionAdapter;

    private final EntityDeletionOrUpdateAdapter<GenderOption> deletionOrUpdateAdapter;

    private final SharedSQLiteStatement deleteAllStatement;

    public GenderOptionDao(final RoomDatabase database) {
        super();
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<GenderOption>(database) {
            // Binding indexes are 1-based and must follow the column order in createQuery: id,
            // site_id, gender_option_name, is_active, is_system, timestamp.
            @Override
            public void bind(SupportSQLiteStatement statement, GenderOption entity) {
                statement.bindLong(1, entity.getId());
                statement.bindLong(2, entity.getSiteId());
                // bindString rejects null, so a missing name is bound explicitly as SQL NULL.
                if (entity.getName() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getName());
                }
                // Booleans are stored as 1 or 0, which matches the non-zero test
                // getEntityFromCursor applies when reading them back.
                final int _tmp = entity.isActive() ? 1 : 0;
                statement.bindLong(4, _tmp);
                final int _tmp_1 = entity.isSystem() ? 1 : 0;
                statement.bindLong(5, _tmp_1);
                statement.bindLong(6, entity.getTimestamp());
            }

            @Override
            public String createQuery() {
                return "INSERT OR IGNORE INTO `genderOptions` (`id`,`site_id`,`gender_option_name`,`is_active`,`is_system`,`timestamp`) VALUES (?,?,?,?,?,?)";
            }
        };
        // Indexes 1 to 6 supply the SET values and 7 and 8 supply the WHERE key, site_id then id.
        // Because both come from the same entity, the key columns are rewritten to their own
        // values, and only name, flags and timestamp really change.
        this.deletionOrUpdateAdapter = new EntityDeletionOrUpdateAdapter<GenderOption>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, GenderOption entity) {
                statement.bindLong(1, entity.getId());
                statement.bindLong(2, entity.getSiteId());
                if (entity.getName() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getName());
                }
                final int _tmp = entity.isActive() ? 1 : 0;
                statement.bindLong(4, _tmp);
                final int _tmp_1 = entity.isSystem() ? 1 : 0;
                statement.bindLong(5, _tmp_1);
                statement.bindLong(6, entity.getTimestamp());
                statement.bindLong(7, entity.getSiteId());
                statement.bindLong(8, entity.getId());
            }

            @Override
            public String createQuery() {
                // UPDATE OR IGNORE skips a change that would break a constraint, and handle then
                // reports 0 for that row.
                return "UPDATE OR IGNORE `genderOptions` SET `id` = ?,`site_id` = ?,`gender_option_name` = ?,`is_active` = ?,`is_system` = ?,`timestamp` = ? WHERE `site_id` = ? AND `id` = ?";
            }
        };
        // Removes every row in the table, for all sites at once.
        this.deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM genderOptions";
                return _query;
            }
        };
    }

    /**
     * Columns are looked up by name, so any projection a raw query returns can be read. A column
     * absent from the result (index -1) falls back to 0, null or false instead of throwing. For
     * example, a query selecting only id and gender_option_name yields an entity with siteId 0 and
     * both flags false.
     */
    private GenderOption getEntityFromCursor(final Cursor cursor) {
        final int _cursorIndexOfId = cursor.getColumnIndex("id");
        final int _cursorIndexOfSiteId = cursor.getColumnIndex("site_id");
        final int _cursorIndexOfName = cursor.getColumnIndex("gender_option_name");
        final int _cursorIndexOfIsActive = cursor.getColumnIndex("is_active");
        final int _cursorIndexOfIsSystem = cursor.getColumnIndex("is_system");
        final int _cursorIndexOfTimestamp = cursor.getColumnIndex("timestamp");
        final int _tmpId;
        if (_cursorIndexOfId == -1) {
            _tmpId = 0;
        } else {
            _tmpId = cursor.getInt(_cursorIndexOfId);
        }
        final int _tmpSiteId;
        if (_cursorIndexOfSiteId == -1) {
            _tmpSiteId = 0;
        } else {
            _tmpSiteId = cursor.getInt(_cursorIndexOfSiteId);
        }
        final String _tmpName;
        if (_cursorIndexOfName == -1 || cursor.isNull(_cursorIndexOfName)) {
            _tmpName = null;
        } else {
            _tmpName = cursor.getString(_cursorIndexOfName);
        }
        final boolean _tmpIsActive;
        if (_cursorIndexOfIsActive == -1) {
            _tmpIsActive = false;
        } else {
            final int _tmp;
            _tmp = cursor.getInt(_cursorIndexOfIsActive);
            // Any non-zero integer counts as true, so a stored 2 still reads as active.
            _tmpIsActive = _tmp != 0;
        }
        final boolean _tmpIsSystem;
        if (_cursorIndexOfIsSystem == -1) {
            _tmpIsSystem = false;
        } else {
            final int _tmp_1;
            _tmp_1 = cursor.getInt(_cursorIndexOfIsSystem);
            _tmpIsSystem = _tmp_1 != 0;
        }
        final GenderOption _entity = new GenderOption(_tmpId, _tmpSiteId, _tmpName,_tmpIsActive,_tmpIsSystem);
        // Timestamp is not a constructor argument, so it is set afterwards and only when the
        // column is present; otherwise the entity keeps the value its constructor gave it.
        if (_cursorIndexOfTimestamp != -1) {
            final long _tmpTimestamp;
            _tmpTimestamp = cursor.getLong(_cursorIndexOfTimestamp);
            _entity.setTimestamp(_tmpTimestamp);
        }
        return _entity;
    }

    /**
     * No type converters are needed for this entity; the returned list is empty and immutable.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.<Class<?>>emptyList();
    }

    /**
     * Gives insertAll a way to run the superclass logic; calling insertAll itself from the
     * transaction block would recurse into the override below.
     */
    private Object insertAllInner(final List<? extends GenderOption> locations,
            final Continuation<? super Unit> continuation) {
        return super.insertAll(locations, continuation);
    }

    @Override
    public Object insertAll(final List<? extends GenderOption> locations,
            final Continuation<? super Unit> continuation) {
        // withTransaction opens a transaction, runs the parent's insertAll inside it and suspends
        // until it finishes. If anything throws, it rolls back, so the list is never left half
        // inserted.
        return RoomDatabaseKt.withTransaction(database, (__cont) -> GenderOptionDao.this.insertAllInner(locations, __cont), continuation);
    }

    @Override
    protected Object rawQuery(final RawSqlQuery query,
            final Continuation<? super List<GenderOption>> continuation) {
        final SupportSQLiteQuery _internalQuery = query;
        // Lets the query be aborted when the calling coroutine is cancelled.
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        // false: the query runs outside a transaction, and the result is a one-time snapshot with
        // no change tracking.
        return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<List<GenderOption>>() {
            @Override
            public List<GenderOption> call() throws Exception {
                final Cursor _cursor = DBUtil.query(database, _internalQuery, false, null);
                try {
                    // Presized to the row count; a query with no matches returns an empty list,
                    // not null.
                    final List<GenderOption> _result = new ArrayList<GenderOption>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final GenderOption _item;
                        _item = getEntityFromCursor(_cursor);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Closing in finally releases the cursor even when mapping a row throws.
                    _cursor.close();
                }
            }
        }, continuation);
    }

    /**
     * Returns the new row id, or -1 when INSERT OR IGNORE skipped a conflicting row.
     */
    @Override
    public Object insertEntity(final GenderOption entity,
            final Continuation<? super Long> continuation) {
        return CoroutinesRoom.execute(database, true, new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                // setTransactionSuccessful must come before endTransaction; if the insert throws,
                // endTransaction runs without it and the insert is rolled back.
                database.beginTransaction();
                try {
                    final long _result = insertionAdapter.insertAndReturnId(entity);
                    database.setTransactionSuccessful();
                    return _result;
                } finally {
                    database.endTransaction();
                }
            }
        }, continuation);
    }

    /**
     * Returns the number of rows changed: 1 when a row with the entity's site_id and id exists and
     * the update applies, 0 when nothing matches or the update is ignored.
     */
    @Override
    public Object updateEntity(final GenderOption entity,
            final Continuation<? super Integer> continuation) {
        return CoroutinesRoom.execute(database, true, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                database.beginTransaction();
                try {
                    int _total = 0;
                    _total += deletionOrUpdateAdapter.handle(entity);
                    database.setTransactionSuccessful();
                    return _total;
                } finally {
                    database.endTransaction();
                }
            }
        }, continuation);
    }
}
