/*
 * Maps ServiceCategory objects to and from the service_categories table, where each row is
 * identified by the pair of category_id and site_id. The constructor builds the insert, update and
 * delete-by-site statements once, and one cursor reader turns rows back into objects. observeRaw
 * wraps a caller-supplied query in a Flow that re-emits whenever the table changes. Single-row
 * writes and deleteBySite each open their own transaction. insertAll runs the superclass's
 * insertAll inside one enclosing transaction so the batch is applied atomically.
 */
package app.dao;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.data.entity.ServiceCategory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

public final class ServiceCategoryDaoImpl extends ServiceCategoryDao {
    /**
     * Shared by every adapter, statement and query below; it also owns the transactions that
     * bracket each write.
     */
    private final RoomDatabase database;

    /**
     * INSERT OR IGNORE means a category whose key already exists is skipped and left unchanged,
     * and insertAndReturnId reports -1 for it.
     */
    private final EntityInsertionAdapter<ServiceCategory> insertionAdapter;

    private final EntityDeletionOrUpdateAdapter<ServiceCategory> deletionOrUpdateAdapter;

    private final SharedSQLiteStatement deleteBySiteStatement;

    public ServiceCategoryDaoImpl(final RoomDatabase database) {
        super();
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<ServiceCategory>(database) {
            // Bind order must match the column list in createQuery: category_id, site_id, type,
            // name, timestamp, starting at index 1.
            @Override
            public void bind(SupportSQLiteStatement statement,
                    ServiceCategory entity) {
                statement.bindLong(1, entity.getCategoryId());
                statement.bindLong(2, entity.getSiteId());
                // bindString rejects null, so a null type or name is bound explicitly as SQL NULL.
                if (entity.getType() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getType());
                }
                if (entity.getName() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getName());
                }
                statement.bindLong(5, entity.getTimestamp());
            }

            @Override
            public String createQuery() {
                return "INSERT OR IGNORE INTO `service_categories` (`category_id`,`site_id`,`type`,`name`,`timestamp`) VALUES (?,?,?,?,?)";
            }
        };
        // Indexes 1 to 5 feed the SET clause and 6 and 7 feed the WHERE clause. Note that the
        // WHERE order is category_id then site_id, the reverse of the gender options table.
        // Binding the key from the same entity locates the existing row and leaves its key
        // unchanged.
        this.deletionOrUpdateAdapter = new EntityDeletionOrUpdateAdapter<ServiceCategory>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement,
                    ServiceCategory entity) {
                statement.bindLong(1, entity.getCategoryId());
                statement.bindLong(2, entity.getSiteId());
                if (entity.getType() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getType());
                }
                if (entity.getName() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getName());
                }
                statement.bindLong(5, entity.getTimestamp());
                statement.bindLong(6, entity.getCategoryId());
                statement.bindLong(7, entity.getSiteId());
            }

            @Override
            public String createQuery() {
                // UPDATE OR IGNORE drops a change that would break a constraint, and updateEntity
                // then returns 0.
                return "UPDATE OR IGNORE `service_categories` SET `category_id` = ?,`site_id` = ?,`type` = ?,`name` = ?,`timestamp` = ? WHERE `category_id` = ? AND `site_id` = ?";
            }
        };
        // The single placeholder is the site id, bound per call in deleteBySite.
        this.deleteBySiteStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM service_categories WHERE site_id = ?";
                return _query;
            }
        };
    }

    /**
     * Columns are found by name, so partial projections from observeRaw still map. A missing
     * column gives 0 for the ids and null for the strings; for example, a query selecting only
     * name yields categoryId 0, siteId 0 and type null. Both ids are read as long, so values
     * beyond the int range survive intact.
     */
    private ServiceCategory getEntityFromCursor(final Cursor cursor) {
        final int _cursorIndexOfCategoryId = cursor.getColumnIndex("category_id");
        final int _cursorIndexOfSiteId = cursor.getColumnIndex("site_id");
        final int _cursorIndexOfType = cursor.getColumnIndex("type");
        final int _cursorIndexOfName = cursor.getColumnIndex("name");
        final int _cursorIndexOfTimestamp = cursor.getColumnIndex("timestamp");
        final long _tmpCategoryId;
        if (_cursorIndexOfCategoryId == -1) {
            _tmpCategoryId = 0;
        } else {
            _tmpCategoryId = cursor.getLong(_cursorIndexOfCategoryId);
        }
        final long _tmpSiteId;
        if (_cursorIndexOfSiteId == -1) {
            _tmpSiteId = 0;
        } else {
            _tmpSiteId = cursor.getLong(_cursorIndexOfSiteId);
        }
        final String _tmpType;
        if (_cursorIndexOfType == -1 || cursor.isNull(_cursorIndexOfType)) {
            _tmpType = null;
        } else {
            _tmpType = cursor.getString(_cursorIndexOfType);
        }
        final String _tmpName;
        if (_cursorIndexOfName == -1 || cursor.isNull(_cursorIndexOfName)) {
            _tmpName = null;
        } else {
            _tmpName = cursor.getString(_cursorIndexOfName);
        }
        final ServiceCategory _entity = new ServiceCategory(_tmpCategoryId,_tmpSiteId,_tmpType,_tmpName);
        // Timestamp is set after construction and only if the column was selected; otherwise the
        // entity keeps its constructor default.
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
     * Routes to the superclass insertAll so the transaction block in insertAll does not recurse
     * into its own override.
     */
    private Object insertAllInner(final List<? extends ServiceCategory> locations,
            final Continuation<? super Unit> continuation) {
        return super.insertAll(locations, continuation);
    }

    @Override
    public Object insertAll(final List<? extends ServiceCategory> locations,
            final Continuation<? super Unit> continuation) {
        // The parent's insertAll runs inside withTransaction. An exception anywhere rolls back
        // every row it wrote, and the caller suspends until the commit.
        return RoomDatabaseKt.withTransaction(database, (__cont) -> ServiceCategoryDaoImpl.this.insertAllInner(locations, __cont), continuation);
    }

    /**
     * Removes all categories for one site. A site with no rows is not an error, and the call
     * simply deletes nothing.
     */
    @Override
    public Object deleteBySite(final long siteId, final Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // The compiled statement is shared, so it is acquired per call and must be
                // released; the finally block below returns it even when the delete throws.
                final SupportSQLiteStatement _stmt = deleteBySiteStatement.acquire();
                _stmt.bindLong(1, siteId);
                // The parameter is bound before the transaction opens; endTransaction without
                // setTransactionSuccessful rolls the delete back.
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
     * The Flow re-runs the query each time service_categories changes. Only that table is watched,
     * so changes in another table the raw query may read do not trigger a new emission.
     */
    @Override
    protected Flow<List<ServiceCategory>> observeRaw(final RawSqlQuery query) {
        final SupportSQLiteQuery _internalQuery = query;
        // false: each run happens outside a transaction; the Callable is invoked afresh for every
        // emission.
        return CoroutinesRoom.createFlow(database, false, new String[] {"service_categories"}, new Callable<List<ServiceCategory>>() {
            @Override
            public List<ServiceCategory> call() throws Exception {
                final Cursor _cursor = DBUtil.query(database, _internalQuery, false, null);
                try {
                    // Presized to the row count; no matches produce an empty list, never null.
                    final List<ServiceCategory> _result = new ArrayList<ServiceCategory>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final ServiceCategory _item;
                        _item = getEntityFromCursor(_cursor);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // The cursor is closed after each run, whether mapping succeeds or throws.
                    _cursor.close();
                }
            }
        });
    }

    /**
     * Returns the new row id, or -1 when the insert was ignored because the key already exists.
     */
    @Override
    public Object insertEntity(final ServiceCategory entity,
            final Continuation<? super Long> continuation) {
        return CoroutinesRoom.execute(database, true, new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                database.beginTransaction();
                try {
                    // setTransactionSuccessful runs only if the insert does not throw, so a
                    // failure leaves the transaction to roll back in finally.
                    long _result = insertionAdapter.insertAndReturnId(entity);
                    database.setTransactionSuccessful();
                    return _result;
                } finally {
                    database.endTransaction();
                }
            }
        }, continuation);
    }

    /**
     * Returns 1 when a row with the entity's category_id and site_id was updated, or 0 when none
     * matched or the update was ignored.
     */
    @Override
    public Object updateEntity(final ServiceCategory entity,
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
