/*
 * Stores named settings per site in the site_settings table through Room, keyed by the pair of
 * site_id and name. A single SettingType converter turns the type into a string column on write
 * and back into a SettingType on read. Reads come in two forms over the same SELECT: observeBySite
 * returns a Flow that re-runs on every table change, while loadBySite runs once. Single-row writes
 * and deleteBySite each open their own transaction. replaceSettings runs the parent class's
 * replacement logic inside one enclosing transaction, so it commits or rolls back as a whole.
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

import entity.SiteSettingEntity;
import entity.SiteSettingEntity.SettingType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

public final class SiteSettingsDaoImpl extends SiteSettingsDao {
    /**
     * Shared by all adapters, statements and queries, and the source of every transaction opened
     * below.
     */
    private final RoomDatabase database;

    private final EntityInsertionAdapter<SiteSettingEntity> insertionAdapter;

    /**
     * Used in both directions, so the string it writes in the adapters must be one that toType can
     * read back in the two queries.
     */
    private final SettingType.SettingTypeConverter typeConverter = new SettingType.SettingTypeConverter();

    /**
     * Deletes one row by the composite key; handle returns how many rows it removed.
     */
    private final EntityDeletionOrUpdateAdapter<SiteSettingEntity> deletionAdapter;

    /**
     * Updates one row located by site_id and name; handle returns the number of rows changed.
     */
    private final EntityDeletionOrUpdateAdapter<SiteSettingEntity> updateAdapter;

    private final SharedSQLiteStatement deleteAllStatement;

    private final SharedSQLiteStatement deleteBySiteStatement;

    public SiteSettingsDaoImpl(final RoomDatabase database) {
        super();
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<SiteSettingEntity>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, SiteSettingEntity entity) {
                if (entity.getSiteId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getSiteId());
                }
                if (entity.getName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getName());
                }
                final String _tmp;
                // The enum becomes a string first; if the converter yields null, the column is
                // bound as SQL NULL because bindString rejects null.
                _tmp = typeConverter.fromType(entity.getType());
                if (_tmp == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, _tmp);
                }
                if (entity.getValue() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getValue());
                }
                statement.bindLong(5, entity.getTimestamp());
            }

            @Override
            public String createQuery() {
                return "INSERT OR IGNORE INTO `site_settings` (`site_id`,`name`,`type`,`value`,`timestamp`) VALUES (?,?,?,?,?)";
            }
        };
        // Only the key is bound, so an entry needs just site_id and name to be deleted; its other
        // fields are ignored.
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<SiteSettingEntity>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, SiteSettingEntity entity) {
                statement.bindString(1, entity.getSiteId());
                statement.bindString(2, entity.getName());
            }

            @Override
            public String createQuery() {
                // A call that matches no row deletes nothing, and handle returns 0.
                return "DELETE FROM `site_settings` WHERE `site_id` = ? AND `name` = ?";
            }
        };
        // Indexes 1 to 5 feed SET and 6 and 7 feed the WHERE key. The key is taken from the same
        // entity, so the row is found by its own site_id and name, and only type, value and
        // timestamp actually change.
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<SiteSettingEntity>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, SiteSettingEntity entity) {
                if (entity.getSiteId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getSiteId());
                }
                if (entity.getName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getName());
                }
                final String _tmp;
                _tmp = typeConverter.fromType(entity.getType());
                if (_tmp == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, _tmp);
                }
                if (entity.getValue() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getValue());
                }
                statement.bindLong(5, entity.getTimestamp());
                // A null site_id is bound as NULL here too, but site_id = NULL is never true in
                // SQL, so such an entity updates no row.
                if (entity.getSiteId() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getSiteId());
                }
                if (entity.getName() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.getName());
                }
            }

            @Override
            public String createQuery() {
                // UPDATE OR IGNORE skips a change that would break a constraint, and updateEntry
                // then returns 0.
                return "UPDATE OR IGNORE `site_settings` SET `site_id` = ?,`name` = ?,`type` = ?,`value` = ?,`timestamp` = ? WHERE `site_id` = ? AND `name` = ?";
            }
        };
        // Clears settings for every site at once.
        this.deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM site_settings";
                return _query;
            }
        };
        // Clears one site's settings; the placeholder is filled per call in deleteBySite.
        this.deleteBySiteStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM site_settings WHERE site_id=?";
                return _query;
            }
        };
    }

    /**
     * No type converters need to be supplied from outside for this DAO; the returned list is empty
     * and immutable.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.<Class<?>>emptyList();
    }

    /**
     * Lets replaceSettings run the superclass implementation inside its transaction without
     * recursing into its own override.
     */
    private Object replaceSiteSettingsInner(final String siteId,
            final List<? extends SiteSetting> settings, final Continuation<? super Unit> continuation) {
        return super.replaceSettings(siteId, settings, continuation);
    }

    /**
     * The Flow re-runs the query whenever site_settings changes and emits the site's full current
     * list each time, starting with the first collection.
     */
    @Override
    protected Flow<List<SiteSettingEntity>> observeBySite(final String siteId) {
        final String _sql = "SELECT * FROM site_settings WHERE site_id=?";
        // Acquired with room for one argument. It is not released after a run, because every
        // emission reuses it.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null siteId is bound as NULL; since site_id = NULL never matches, the Flow then emits
        // empty lists.
        if (siteId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, siteId);
        }
        // false: each run happens outside a transaction, and a fresh cursor is opened for every
        // emission.
        return CoroutinesRoom.createFlow(database, false, new String[] {"site_settings"}, new Callable<List<SiteSettingEntity>>() {
            @Override
            public List<SiteSettingEntity> call() throws Exception {
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    // SELECT * returns every entity column, so these lookups succeed. If a column
                    // were renamed without updating this code, they would throw instead of
                    // silently reading defaults.
                    final int _cursorIndexOfSiteId = CursorUtil.getColumnIndexOrThrow(_cursor, "site_id");
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                    final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
                    final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
                    // Presized to the row count; a site with no settings yields an empty list.
                    final List<SiteSettingEntity> _result = new ArrayList<SiteSettingEntity>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final SiteSettingEntity _item;
                        final String _tmpSiteId;
                        if (_cursor.isNull(_cursorIndexOfSiteId)) {
                            _tmpSiteId = null;
                        } else {
                            _tmpSiteId = _cursor.getString(_cursorIndexOfSiteId);
                        }
                        final String _tmpName;
                        if (_cursor.isNull(_cursorIndexOfName)) {
                            _tmpName = null;
                        } else {
                            _tmpName = _cursor.getString(_cursorIndexOfName);
                        }
                        final SettingType _tmpType;
                        final String _tmpType_1;
                        if (_cursor.isNull(_cursorIndexOfType)) {
                            _tmpType_1 = null;
                        } else {
                            _tmpType_1 = _cursor.getString(_cursorIndexOfType);
                        }
                        // The raw column string, possibly null, goes through the converter to
                        // rebuild the enum.
                        _tmpType = typeConverter.toType(_tmpType_1);
                        final String _tmpValue;
                        if (_cursor.isNull(_cursorIndexOfValue)) {
                            _tmpValue = null;
                        } else {
                            _tmpValue = _cursor.getString(_cursorIndexOfValue);
                        }
                        _item = new SiteSettingEntity(_tmpSiteId,_tmpName,_tmpType,_tmpValue);
                        // Timestamp is not a constructor argument, so it is set after the entity
                        // is built.
                        final long _tmpTimestamp;
                        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
                        _item.setTimestamp(_tmpTimestamp);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // The shared query is released only when this Callable is garbage collected, since the
            // Flow may still need it for later runs.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Runs the same SELECT as observeBySite, but once, returning a snapshot. A null siteId matches
     * nothing and yields an empty list.
     */
    @Override
    protected Object loadBySite(final String siteId,
            final Continuation<? super List<SiteSettingEntity>> continuation) {
        final String _sql = "SELECT * FROM site_settings WHERE site_id=?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (siteId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, siteId);
        }
        // Lets the query be aborted if the calling coroutine is cancelled.
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<List<SiteSettingEntity>>() {
            @Override
            public List<SiteSettingEntity> call() throws Exception {
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    final int _cursorIndexOfSiteId = CursorUtil.getColumnIndexOrThrow(_cursor, "site_id");
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                    final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
                    final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
                    final List<SiteSettingEntity> _result = new ArrayList<SiteSettingEntity>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final SiteSettingEntity _item;
                        final String _tmpSiteId;
                        if (_cursor.isNull(_cursorIndexOfSiteId)) {
                            _tmpSiteId = null;
                        } else {
                            _tmpSiteId = _cursor.getString(_cursorIndexOfSiteId);
                        }
                        final String _tmpName;
                        if (_cursor.isNull(_cursorIndexOfName)) {
                            _tmpName = null;
                        } else {
                            _tmpName = _cursor.getString(_cursorIndexOfName);
                        }
                        final SettingType _tmpType;
                        final String _tmpType_1;
                        if (_cursor.isNull(_cursorIndexOfType)) {
                            _tmpType_1 = null;
                        } else {
                            _tmpType_1 = _cursor.getString(_cursorIndexOfType);
                        }
                        _tmpType = typeConverter.toType(_tmpType_1);
                        final String _tmpValue;
                        if (_cursor.isNull(_cursorIndexOfValue)) {
                            _tmpValue = null;
                        } else {
                            _tmpValue = _cursor.getString(_cursorIndexOfValue);
                        }
                        _item = new SiteSettingEntity(_tmpSiteId,_tmpName,_tmpType,_tmpValue);
                        final long _tmpTimestamp;
                        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
                        _item.setTimestamp(_tmpTimestamp);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    // This query runs only once, so it is released right after its single use,
                    // together with the cursor, even on failure.
                    _statement.release();
                }
            }
        }, continuation);
    }

    /**
     * Returns the new row id, or -1 when a setting with the same site_id and name already exists
     * and INSERT OR IGNORE skipped it.
     */
    @Override
    protected Object insertEntry(final SiteSettingEntity entry,
            final Continuation<? super Long> continuation) {
        return CoroutinesRoom.execute(database, true, new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                database.beginTransaction();
                try {
                    // setTransactionSuccessful is reached only if the insert succeeds; otherwise
                    // endTransaction rolls it back.
                    final long _result = insertionAdapter.insertAndReturnId(entry);
                    database.setTransactionSuccessful();
                    return _result;
                } finally {
                    database.endTransaction();
                }
            }
        }, continuation);
    }

    /**
     * Removes every setting of one site. A site with no rows deletes nothing, and a null siteId
     * also matches nothing.
     */
    @Override
    public Object deleteBySite(final String siteId, final Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // The shared compiled statement must be released after use; finally returns it
                // even when the delete throws.
                final SupportSQLiteStatement _stmt = deleteBySiteStatement.acquire();
                int _argIndex = 1;
                if (siteId == null) {
                    _stmt.bindNull(_argIndex);
                } else {
                    _stmt.bindString(_argIndex, siteId);
                }
                // The argument is bound before the transaction opens, so the transaction covers
                // only the delete itself.
                database.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                    deleteBySiteStatement.release(_stmt);
                }
            }
        }, continuation);
    }

    /**
     * Whatever the parent implementation does to replace a site's settings runs in one
     * transaction, so either all of it commits or none of it does.
     */
    @Override
    public Object replaceSettings(final String siteId, final List<? extends SiteSetting> settings,
            final Continuation<? super Unit> continuation) {
        // withTransaction suspends until the block finishes and rolls back if the block throws.
        return RoomDatabaseKt.withTransaction(database, (__cont) -> SiteSettingsDaoImpl.this.replaceSiteSettingsInner(siteId, settings, __cont), continuation);
    }

    /**
     * Returns 1 when the row keyed by the entry's site_id and name was updated, or 0 when none
     * matched or the update was ignored.
     */
    @Override
    protected Object updateEntry(final SiteSettingEntity entry,
            final Continuation<? super Integer> continuation) {
        return CoroutinesRoom.execute(database, true, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                database.beginTransaction();
                try {
                    int _total = 0;
                    // The count comes straight from handle; the transaction commits only if handle
                    // does not throw.
                    _total += updateAdapter.handle(entry);
                    database.setTransactionSuccessful();
                    return _total;
                } finally {
                    database.endTransaction();
                }
            }
        }, continuation);
    }

    /**
     * Returns 1 when a setting with the entry's site_id and name was removed, or 0 when none
     * existed.
     */
    @Override
    protected Object deleteEntry(final SiteSettingEntity entry,
            final Continuation<? super Integer> continuation) {
        return CoroutinesRoom.execute(database, true, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                database.beginTransaction();
                try {
                    // Only the key fields of the entry are used to find the row to delete.
                    int _total = deletionAdapter.handle(entry);
                    database.setTransactionSuccessful();
                    return _total;
                } finally {
                    database.endTransaction();
                }
            }
        }, continuation);
    }
}
