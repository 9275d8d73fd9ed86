/*
 * Stores and reads CachedTab rows in the subscriber_tab table. Updates find a row by the pair of
 * site_id and tab_id. On the way in, the three booleans become 1 or 0 and the type group id list
 * becomes a string through one IntListConverter instance, and the cursor reader reverses both
 * conversions. Each write runs in its own transaction on Room's coroutine executor. replaceAll and
 * replaceSubscriberTabs run base-class logic inside withTransaction, and reads in this class go
 * through rawQueryFlow, which re-emits when subscriber_tab changes.
 */
package app.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import entity.CachedTab;

import converter.IntListConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SubscriberTabDaoImpl extends SubscriberTabDao {
    private final RoomDatabase database;

    private final EntityInsertionAdapter<CachedTab> insertAdapter;

    private final EntityDeletionOrUpdateAdapter<CachedTab> updateAdapter;

    private final SharedSQLiteStatement deleteByIdStatement;

    // One instance serves both adapters and the cursor reader, so the stored list format and the
    // parsed format always come from the same converter.
    private final IntListConverter converter = new IntListConverter();

    public SubscriberTabDaoImpl(@NonNull final RoomDatabase database) {
        this.database = database;
        // The ten values are bound in the order of the INSERT column list. Positions 1 to 10 must
        // match createQuery.
        this.insertAdapter = new EntityInsertionAdapter<CachedTab>(database) {
            @Override
            public void bind(@NonNull final SupportSQLiteStatement statement,
                    @NonNull final CachedTab entity) {
                statement.bindLong(1, entity.getTabId());
                if (entity.getConsumerModeName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getConsumerModeName());
                }
                statement.bindLong(3, entity.getSortOrder());
                // Booleans are stored as integers, 1 for true and 0 for false. The cursor reader
                // turns any nonzero value back into true.
                final int _tmp = entity.isReservation() ? 1 : 0;
                statement.bindLong(4, _tmp);
                final int _tmp_1 = entity.isEnrollment() ? 1 : 0;
                statement.bindLong(5, _tmp_1);
                final int _tmp_2 = entity.isAppointment() ? 1 : 0;
                statement.bindLong(6, _tmp_2);
                // The id list is flattened to a single string. When the converter returns null,
                // the column gets NULL instead.
                final String _tmp_3 = converter.toDatabaseString(entity.getTypeGroupIds());
                if (_tmp_3 == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, _tmp_3);
                }
                if (entity.getTabData() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entity.getTabData());
                }
                // site_id and timestamp are bound with bindLong and have no null branch.
                statement.bindLong(9, entity.getSiteId());
                statement.bindLong(10, entity.getTimestamp());
            }

            @Override
            @NonNull
            public String createQuery() {
                // With OR IGNORE, an insert that would break a table constraint is skipped
                // silently. insertAndReturnId then yields -1.
                return "INSERT OR IGNORE INTO `subscriber_tab` (`tab_id`,`consumer_mode_name`,`sort_order`,`is_reservation`,`is_enrollment`,`is_appointment`,`type_group_ids`,`tab_data`,`site_id`,`timestamp`) VALUES (?,?,?,?,?,?,?,?,?,?)";
            }
        };
        // The same ten SET values as the insert are bound, followed by two WHERE values that pick
        // the row by site and tab.
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<CachedTab>(database) {
            @Override
            public void bind(@NonNull final SupportSQLiteStatement statement,
                    @NonNull final CachedTab entity) {
                statement.bindLong(1, entity.getTabId());
                if (entity.getConsumerModeName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getConsumerModeName());
                }
                statement.bindLong(3, entity.getSortOrder());
                final int _tmp = entity.isReservation() ? 1 : 0;
                statement.bindLong(4, _tmp);
                final int _tmp_1 = entity.isEnrollment() ? 1 : 0;
                statement.bindLong(5, _tmp_1);
                final int _tmp_2 = entity.isAppointment() ? 1 : 0;
                statement.bindLong(6, _tmp_2);
                final String _tmp_3 = converter.toDatabaseString(entity.getTypeGroupIds());
                if (_tmp_3 == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, _tmp_3);
                }
                if (entity.getTabData() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entity.getTabData());
                }
                statement.bindLong(9, entity.getSiteId());
                statement.bindLong(10, entity.getTimestamp());
                // Positions 11 and 12 feed the WHERE clause. Example: a tab with siteId 5 and
                // tabId 7 updates the row where site_id = 5 and tab_id = 7, and writes 5 and 7
                // back, so the pair never changes.
                statement.bindLong(11, entity.getSiteId());
                statement.bindLong(12, entity.getTabId());
            }

            @Override
            @NonNull
            public String createQuery() {
                // With OR IGNORE, a constraint clash leaves the row unchanged and counts as zero
                // rows changed, without throwing.
                return "UPDATE OR IGNORE `subscriber_tab` SET `tab_id` = ?,`consumer_mode_name` = ?,`sort_order` = ?,`is_reservation` = ?,`is_enrollment` = ?,`is_appointment` = ?,`type_group_ids` = ?,`tab_data` = ?,`site_id` = ?,`timestamp` = ? WHERE `site_id` = ? AND `tab_id` = ?";
            }
        };
        this.deleteByIdStatement = new SharedSQLiteStatement(database) {
            @Override
            @NonNull
            public String createQuery() {
                // Removes every tab row that belongs to the bound site, not a single tab.
                final String _query = "DELETE FROM subscriber_tab WHERE site_id = ?";
                return _query;
            }
        };
    }

    @NonNull
    public static List<Class<?>> getRequiredConverters() {
        // Returns an empty list. The IntListConverter here is created directly as a field rather
        // than supplied as a converter.
        return Collections.emptyList();
    }

    @Override
    public Object insert(final CachedTab subscriberTab, final Continuation<? super Long> continuation) {
        return CoroutinesRoom.execute(database, true, new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                database.beginTransaction();
                try {
                    // This is the new row id, or -1 when OR IGNORE skipped the row.
                    final long _result = insertAdapter.insertAndReturnId(subscriberTab);
                    // Without this mark, endTransaction rolls the insert back. If the insert
                    // throws, the mark is skipped.
                    database.setTransactionSuccessful();
                    return _result;
                } finally {
                    database.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object update(final CachedTab subscriberTab, final Continuation<? super Integer> continuation) {
        return CoroutinesRoom.execute(database, true, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                int _total = 0;
                database.beginTransaction();
                try {
                    // The number of rows changed is 0 when no tab has this site and tab pair, or
                    // when the update was ignored.
                    _total +=updateAdapter.handle(subscriberTab);
                    database.setTransactionSuccessful();
                    return _total;
                } finally {
                    database.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object deleteBySiteId(final long siteId, final Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                final SupportSQLiteStatement _stmt = deleteByIdStatement.acquire();
                // siteId is a primitive long, so there is no null branch here.
                _stmt.bindLong(1, siteId);
                database.beginTransaction();
                try {
                    // The count of deleted tabs is discarded, so callers only get Unit.
                    _stmt.executeUpdateDelete();
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                    // Released after the transaction ends, so the compiled statement can be
                    // acquired again by the next call.
                    deleteByIdStatement.release(_stmt);
                }
            }
        }, continuation);
    }

    // Calls the base implementation so it can run inside withTransaction.
    private Object superReplaceAll(final List list, final Continuation continuation) {
        return super.replaceAll(list, continuation);
    }

    @Override
    public Object replaceAll(final List<? extends CachedTab> list, final Continuation<? super Unit> continuation) {
        // withTransaction runs the base-class replaceAll as one transaction, so if it throws,
        // every write it made is rolled back.
        return RoomDatabaseKt.withTransaction(database, (__cont) -> superReplaceAll(list, __cont), continuation);
    }

    // Forwards siteId and the list, as raw types, to the base-class replaceSubscriberTabs for the
    // lambda below.
    private Object superReplaceSubscriberTabs(final long siteId, final List list, final Continuation continuation) {
        return super.replaceSubscriberTabs(siteId, list, continuation);
    }

    @Override
    public Object replaceSubscriberTabs(final long siteId, final List<app.api.model.SubscriberTab> subscriberTabs,
            final Continuation<? super Unit> continuation) {
        // Accepts API model tabs rather than CachedTab rows. The base-class logic that handles
        // them runs inside one transaction, so its writes commit together or not at all.
        return RoomDatabaseKt.withTransaction(database, (__cont) -> superReplaceSubscriberTabs(siteId, subscriberTabs, __cont), continuation);
    }

    // Columns are looked up by name because the raw SQL decides which columns appear.
    // getColumnIndex gives -1 for a missing column, which becomes 0, false or null depending on
    // the field type.
    private CachedTab __SubscriberTab_localInstanceFromCursor(final Cursor c) {
        final int _cursorIndexOfTabId = c.getColumnIndex("tab_id");
        final int _cursorIndexOfConsumerModeName = c.getColumnIndex("consumer_mode_name");
        final int _cursorIndexOfSortOrder = c.getColumnIndex("sort_order");
        final int _cursorIndexOfIsReservation = c.getColumnIndex("is_reservation");
        final int _cursorIndexOfIsEnrollment = c.getColumnIndex("is_enrollment");
        final int _cursorIndexOfIsAppointment = c.getColumnIndex("is_appointment");
        final int _cursorIndexOfTypeGroupIds = c.getColumnIndex("type_group_ids");
        final int _cursorIndexOfTabData = c.getColumnIndex("tab_data");
        final int _cursorIndexOfSiteId = c.getColumnIndex("site_id");
        final int _cursorIndexOfTimestamp = c.getColumnIndex("timestamp");
        final int _tmpTabId;
        // For numeric and boolean columns only absence is checked. A stored NULL reads as 0
        // through getInt, and a boolean column then becomes false.
        if (_cursorIndexOfTabId == -1) {
            _tmpTabId = 0;
        } else {
            _tmpTabId = c.getInt(_cursorIndexOfTabId);
        }
        final String _tmpConsumerModeName;
        if (_cursorIndexOfConsumerModeName == -1 || c.isNull(_cursorIndexOfConsumerModeName)) {
            _tmpConsumerModeName = null;
        } else {
            _tmpConsumerModeName = c.getString(_cursorIndexOfConsumerModeName);
        }
        final int _tmpSortOrder;
        if (_cursorIndexOfSortOrder == -1) {
            _tmpSortOrder = 0;
        } else {
            _tmpSortOrder = c.getInt(_cursorIndexOfSortOrder);
        }
        final boolean _tmpIsReservation;
        if (_cursorIndexOfIsReservation == -1) {
            _tmpIsReservation = false;
        } else {
            final int _tmp;
            _tmp = c.getInt(_cursorIndexOfIsReservation);
            // Any nonzero value reads as true, so a stored 2 also gives true.
            _tmpIsReservation = _tmp != 0;
        }
        final boolean _tmpIsEnrollment;
        if (_cursorIndexOfIsEnrollment == -1) {
            _tmpIsEnrollment = false;
        } else {
            final int _tmp_1;
            _tmp_1 = c.getInt(_cursorIndexOfIsEnrollment);
            _tmpIsEnrollment = _tmp_1 != 0;
        }
        final boolean _tmpIsAppointment;
        if (_cursorIndexOfIsAppointment == -1) {
            _tmpIsAppointment = false;
        } else {
            final int _tmp_2;
            _tmp_2 = c.getInt(_cursorIndexOfIsAppointment);
            _tmpIsAppointment = _tmp_2 != 0;
        }
        final List<Integer> _tmpTypeGroupIds;
        // An absent column gives a null list without calling the converter. A present column,
        // whether NULL or not, always goes through converter.fromString.
        if (_cursorIndexOfTypeGroupIds == -1) {
            _tmpTypeGroupIds = null;
        } else {
            final String _tmp_3;
            if (c.isNull(_cursorIndexOfTypeGroupIds)) {
                _tmp_3 = null;
            } else {
                _tmp_3 = c.getString(_cursorIndexOfTypeGroupIds);
            }
            _tmpTypeGroupIds = this.converter.fromString(_tmp_3);
        }
        final String _tmpTabData;
        if (_cursorIndexOfTabData == -1 || c.isNull(_cursorIndexOfTabData)) {
            _tmpTabData = null;
        } else {
            _tmpTabData = c.getString(_cursorIndexOfTabData);
        }
        final long _tmpSiteId;
        if (_cursorIndexOfSiteId == -1) {
            _tmpSiteId = 0;
        } else {
            _tmpSiteId = c.getLong(_cursorIndexOfSiteId);
        }
        // timestamp is not a constructor argument, so it is set after the tab is built.
        final CachedTab _entity = new CachedTab(_tmpTabId,_tmpConsumerModeName,_tmpSortOrder,_tmpIsReservation,_tmpIsEnrollment,_tmpIsAppointment,_tmpTypeGroupIds,_tmpTabData,_tmpSiteId);
        // When the query leaves out timestamp, the tab keeps whatever value its constructor gave
        // it.
        if (_cursorIndexOfTimestamp != -1) {
            _entity.setTimestamp(c.getLong(_cursorIndexOfTimestamp));
        }
        return _entity;
    }

    @Override
    protected Flow<List<CachedTab>> rawQueryFlow(final RawSqlQuery sqlQuery) {
        final SupportSQLiteQuery _internalQuery = sqlQuery;
        // Room re-runs the query and emits a new list each time it marks subscriber_tab as
        // changed. Changes to other tables do not trigger an emission.
        return CoroutinesRoom.createFlow(database, false, new String[] {"subscriber_tab"}, new Callable<List<CachedTab>>() {
            @Override
            @Nullable
            public List<CachedTab> call() throws Exception {
                final Cursor _cursor = DBUtil.query(database, _internalQuery, false, null);
                try {
                    // The list is sized from the row count. A query with no rows emits an empty
                    // list.
                    final List<CachedTab> _result = new ArrayList<CachedTab>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final CachedTab _item;
                        _item = __SubscriberTab_localInstanceFromCursor(_cursor);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Closed in finally so the cursor is released even if converting a row throws.
                    _cursor.close();
                }
            }
        });
    }
}
