/*
 * Stores and observes rows of the `user_site` table in a Room database. Inserts and updates run
 * through adapters built once in the constructor, each inside its own transaction.
 * observeUserSites gives a Flow that reloads the whole table whenever it changes, and replaceAll
 * runs the superclass's logic in a single transaction. The delete-all statement is only prepared
 * here; no method of this class runs it.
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
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.entity.UserSiteEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

@SuppressWarnings("unchecked")
public final class UserSiteDaoImpl extends UserSiteDao {
  /**
   * The database handle every adapter, Flow and transaction here uses.
   */
  private final RoomDatabase db;

  /**
   * Reusable INSERT for UserSiteEntity, run by insert.
   */
  private final EntityInsertionAdapter<UserSiteEntity> __insertionAdapterOfUserSiteEntity;

  /**
   * Reusable UPDATE keyed on the row id, run by update.
   */
  private final EntityDeletionOrUpdateAdapter<UserSiteEntity> __updateAdapterOfUserSiteEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public UserSiteDaoImpl(@NonNull final RoomDatabase __db) {
    this.db = __db;
    // Adapters compile their SQL lazily, so constructing them performs no database work.
    this.__insertionAdapterOfUserSiteEntity = new EntityInsertionAdapter<UserSiteEntity>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // OR IGNORE turns a constraint conflict, such as a duplicate id, into a skipped row rather
        // than an exception.
        return "INSERT OR IGNORE INTO `user_site` (`id`,`connect_user_id`,`site_id`,`site_name`,`site_client_id`,`timestamp`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final UserSiteEntity entity) {
        // Positions follow the column list: id, connect_user_id, site_id, site_name,
        // site_client_id, timestamp. Only the two string fields can be NULL; siteId, siteClientId
        // and timestamp are always bound as numbers.
        statement.bindLong(1, entity.getId());
        if (entity.getConnectUserId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getConnectUserId());
        }
        statement.bindLong(3, entity.getSiteId());
        if (entity.getSiteName() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getSiteName());
        }
        statement.bindLong(5, entity.getSiteClientId());
        statement.bindLong(6, entity.getTimestamp());
      }
    };
    this.__updateAdapterOfUserSiteEntity = new EntityDeletionOrUpdateAdapter<UserSiteEntity>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // The id is set to itself and also used in WHERE, so the row is found by id and keeps it.
        return "UPDATE OR IGNORE `user_site` SET `id` = ?,`connect_user_id` = ?,`site_id` = ?,`site_name` = ?,`site_client_id` = ?,`timestamp` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final UserSiteEntity entity) {
        statement.bindLong(1, entity.getId());
        if (entity.getConnectUserId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getConnectUserId());
        }
        statement.bindLong(3, entity.getSiteId());
        if (entity.getSiteName() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getSiteName());
        }
        statement.bindLong(5, entity.getSiteClientId());
        statement.bindLong(6, entity.getTimestamp());
        // Position 7 is the WHERE id; an entity whose id matches no row leaves the table
        // unchanged.
        statement.bindLong(7, entity.getId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM user_site";
        return _query;
      }
    };
  }

  // Runs the base implementation inside a database transaction.
  @Override
  @Nullable
  public Object replaceAll(@NonNull final List<? extends UserSiteEntity> userSites,
      @NonNull final Continuation<? super Unit> $completion) {
    // The continuation passed to the lambda belongs to the transaction, so every write inside the
    // superclass replaceAll commits or rolls back as one.
    return RoomDatabaseKt.withTransaction(UserSiteDaoImpl.this.db, (__cont) -> UserSiteDaoImpl.super.replaceAll(userSites, __cont), $completion);
  }

  @Override
  @NonNull
  public Flow<List<UserSiteEntity>> observeUserSites() {
    final String _sql = "SELECT * FROM user_site";
    // The query takes no arguments, hence 0 bind slots.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Room re-runs the callable and emits the full table as a new list after each tracked write to
    // `user_site`; it does not run inside a transaction.
    return CoroutinesRoom.createFlow(db, false, new String[] {"user_site"},
        new Callable<List<UserSiteEntity>>() {
          @Override
          @NonNull
          public List<UserSiteEntity> call() throws Exception {
            final Cursor _cursor = DBUtil.query(db, _statement, false, null);
            try {
              // Unlike a name lookup that returns -1, getColumnIndexOrThrow fails fast when a
              // column is missing. That is safe only because SELECT * returns every column the
              // entity maps.
              final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
              final int _cursorIndexOfConnectUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "connect_user_id");
              final int _cursorIndexOfSiteId = CursorUtil.getColumnIndexOrThrow(_cursor, "site_id");
              final int _cursorIndexOfSiteName = CursorUtil.getColumnIndexOrThrow(_cursor, "site_name");
              final int _cursorIndexOfSiteClientId = CursorUtil.getColumnIndexOrThrow(_cursor, "site_client_id");
              final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
              final List<UserSiteEntity> _result = new ArrayList<UserSiteEntity>(_cursor.getCount());
              while (_cursor.moveToNext()) {
                final UserSiteEntity _item;
                final long _id;
                // The id is read as a long here, so large ids survive intact.
                _id = _cursor.getLong(_cursorIndexOfId);
                final String _connectUserId;
                if (_cursor.isNull(_cursorIndexOfConnectUserId)) {
                  _connectUserId = null;
                } else {
                  _connectUserId = _cursor.getString(_cursorIndexOfConnectUserId);
                }
                final int _siteId;
                _siteId = _cursor.getInt(_cursorIndexOfSiteId);
                final String _siteName;
                if (_cursor.isNull(_cursorIndexOfSiteName)) {
                  _siteName = null;
                } else {
                  _siteName = _cursor.getString(_cursorIndexOfSiteName);
                }
                final int _siteClientId;
                _siteClientId = _cursor.getInt(_cursorIndexOfSiteClientId);
                _item = new UserSiteEntity(_id,_connectUserId,_siteId,_siteName,_siteClientId);
                final long _tmpTimestamp;
                // Every row carries a timestamp column, so the value is always copied onto the
                // entity after construction.
                _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
                _item.setTimestamp(_tmpTimestamp);
                _result.add(_item);
              }
              return _result;
            } finally {
              // Closing in finally frees the cursor even if reading a row throws.
              _cursor.close();
            }
          }

          @Override
          protected void finalize() {
            // The pooled query object is returned to Room only when this callable is
            // garbage-collected, which ties its lifetime to the Flow.
            _statement.release();
          }
        });
  }

  @Override
  @Nullable
  public Object insert(@NonNull final UserSiteEntity siteEntity,
      @NonNull final Continuation<? super Long> $completion) {
    // The true flag routes this through Room's write path; if insertAndReturnId throws,
    // setTransactionSuccessful is skipped and the insert is rolled back.
    return CoroutinesRoom.execute(db, true, new Callable<Long>() {
      @Override
      @NonNull
      public Long call() throws Exception {
        db.beginTransaction();
        try {
          // Returns the new row id, or -1 when OR IGNORE dropped the row.
          final Long _result = __insertionAdapterOfUserSiteEntity.insertAndReturnId(siteEntity);
          db.setTransactionSuccessful();
          return _result;
        } finally {
          db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  @Nullable
  public Object update(@NonNull final UserSiteEntity siteEntity,
      @NonNull final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(db, true, new Callable<Integer>() {
      @Override
      @NonNull
      public Integer call() throws Exception {
        db.beginTransaction();
        try {
          // Starting from 0, the total adds the single update's row count: 1 for a matching id, 0
          // for none or an ignored conflict.
          final Integer _total =0 + __updateAdapterOfUserSiteEntity.handle(siteEntity);
          db.setTransactionSuccessful();
          return _total;
        } finally {
          db.endTransaction();
        }
      }
    }, $completion);
  }

  public static List<Class<?>> getRequiredConverters() {
    // An empty list, since every column maps directly to an integer or text type.
    return Collections.emptyList();
  }
}
