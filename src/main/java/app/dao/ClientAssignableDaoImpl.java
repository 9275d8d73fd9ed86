/*
 * Reads and writes `ClientAssignable` rows in the `client_assignable_id` table through Room,
 * offering a suspending lookup by site and client, an insert and an update. The constructor builds
 * reusable statements tied to the given database. The insertion and update adapters turn entity
 * getters into positional SQL parameters. Each suspending method passes a `Callable` to
 * `CoroutinesRoom.execute`, which runs it and resumes the `Continuation` with its result. The
 * writes run inside a transaction, and the lookup closes its cursor and releases its pooled query
 * on every path.
 */
package app.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.entity.ClientAssignable;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

public final class ClientAssignableDaoImpl extends ClientAssignableDao {
  /**
   * The same database backs every adapter, every statement and every `Callable` below.
   */
  private final RoomDatabase database;

  private final EntityInsertionAdapter<ClientAssignable> insertionAdapter;

  /**
   * Keyed on the pair of `client_id` and `site_id`, as the WHERE clause of its query shows.
   */
  private final EntityDeletionOrUpdateAdapter<ClientAssignable> updateAdapter;

  private final SharedSQLiteStatement deleteBySiteStatement;

  private final SharedSQLiteStatement deleteAllStatement;

  public ClientAssignableDaoImpl(RoomDatabase __db) {
    this.database = __db;
    this.insertionAdapter = new EntityInsertionAdapter<ClientAssignable>(__db) {
      @Override
      public String createQuery() {
        // With OR IGNORE, a row that breaks a table constraint is skipped instead of raising an
        // error, so callers must handle the no-row case instead of catching an exception.
        return "INSERT OR IGNORE INTO `client_assignable_id` (`site_id`,`client_id`,`check_in_id`,`timestamp`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ClientAssignable value) {
        // A null getter value is bound as SQL NULL, so the entity's nullable String fields map to
        // nullable columns.
        if (value.getSiteId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getSiteId());
        }
        if (value.getClientId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getClientId());
        }
        if (value.getCheckInId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCheckInId());
        }
        stmt.bindLong(4, value.getTimestamp());
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<ClientAssignable>(__db) {
      @Override
      public String createQuery() {
        // Parameters 1 to 4 are the new values and 5 to 6 locate the row by the entity's own ids,
        // so the key columns are rewritten to the same values. In effect only `check_in_id` and
        // `timestamp` change.
        return "UPDATE OR IGNORE `client_assignable_id` SET `site_id` = ?,`client_id` = ?,`check_in_id` = ?,`timestamp` = ? WHERE `client_id` = ? AND `site_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ClientAssignable value) {
        if (value.getSiteId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getSiteId());
        }
        if (value.getClientId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getClientId());
        }
        if (value.getCheckInId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCheckInId());
        }
        stmt.bindLong(4, value.getTimestamp());
        // Because `= NULL` never matches in SQL, an entity with a null client or site id updates
        // no row.
        if (value.getClientId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getClientId());
        }
        if (value.getSiteId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getSiteId());
        }
      }
    };
    this.deleteBySiteStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM client_assignable_id WHERE site_id = ?";
        return _query;
      }
    };
    this.deleteAllStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM client_assignable_id";
        return _query;
      }
    };
  }

  /**
   * Returns an immutable empty list of classes.
   */
  public static List<Class<?>> emptyClassList() {
    return Collections.emptyList();
  }

  @Override
  public Object findClientAssignable(final String siteId, final String clientId,
      Continuation<? super ClientAssignable> continuation) {
    final String _sql = "SELECT * FROM client_assignable_id WHERE site_id = ? AND client_id = ? LIMIT 1";
    // The query comes from Room's pool, sized for the two placeholders, and must be released once
    // read; the finally block does this.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (siteId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, siteId);
    }
    _argIndex = 2;
    if (clientId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, clientId);
    }
    // Lets cancellation of the calling coroutine abort the running query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // The `false` flag runs the read without opening a transaction.
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<ClientAssignable>() {
      @Override
      public ClientAssignable call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfSiteId = CursorUtil.getColumnIndexOrThrow(_cursor, "site_id");
          final int _cursorIndexOfClientId = CursorUtil.getColumnIndexOrThrow(_cursor, "client_id");
          final int _cursorIndexOfCheckInId = CursorUtil.getColumnIndexOrThrow(_cursor, "check_in_id");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final ClientAssignable _result;
          // `LIMIT 1` yields at most one row; an empty cursor makes the result null, as does a
          // null id argument, since `site_id = NULL` matches nothing.
          if(_cursor.moveToFirst()) {
            final String _tmpSiteId;
            if (_cursor.isNull(_cursorIndexOfSiteId)) {
              _tmpSiteId = null;
            } else {
              _tmpSiteId = _cursor.getString(_cursorIndexOfSiteId);
            }
            final String _tmpClientId;
            if (_cursor.isNull(_cursorIndexOfClientId)) {
              _tmpClientId = null;
            } else {
              _tmpClientId = _cursor.getString(_cursorIndexOfClientId);
            }
            final String _tmpCheckInId;
            if (_cursor.isNull(_cursorIndexOfCheckInId)) {
              _tmpCheckInId = null;
            } else {
              _tmpCheckInId = _cursor.getString(_cursorIndexOfCheckInId);
            }
            // The constructor takes only the three ids; the timestamp is applied afterwards
            // through its setter.
            _result = new ClientAssignable(_tmpSiteId,_tmpClientId,_tmpCheckInId);
            final long _tmpTimestamp;
            // Read as a primitive long, so a NULL column comes back as 0.
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            _result.setTimestamp(_tmpTimestamp);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Runs on success, on exception and on cancellation, so the pooled query is never
          // leaked.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public Object insert(final ClientAssignable clientAssignable,
      Continuation<? super Long> continuation) {
    return CoroutinesRoom.execute(database, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        database.beginTransaction();
        try {
          // Returns the new row id, or -1 when OR IGNORE skipped the row.
          final Long _result = insertionAdapter.insertAndReturnId(clientAssignable);
          database.setTransactionSuccessful();
          return _result;
        } finally {
          // If `setTransactionSuccessful` was not reached, ending the transaction rolls the insert
          // back.
          database.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object update(final ClientAssignable clientAssignable,
      Continuation<? super Integer> continuation) {
    return CoroutinesRoom.execute(database, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        int _total = 0;
        database.beginTransaction();
        try {
          // `handle` returns the number of rows changed: 1 when the id pair matches a row, 0 when
          // none matches or OR IGNORE skipped it.
          _total +=updateAdapter.handle(clientAssignable);
          database.setTransactionSuccessful();
          return _total;
        } finally {
          database.endTransaction();
        }
      }
    }, continuation);
  }
}
