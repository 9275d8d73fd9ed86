/*
 * Stores and reads rows of the `country` table through a Room database, exposing each operation as
 * a suspending call or a Flow. The constructor builds three reusable statement holders (insert,
 * update, delete-all), and the write methods run them inside their own transactions. The two
 * raw-query readers share one cursor converter that turns each row into a CountryEntity.
 * replaceAll wraps the superclass version in a single transaction, and every method goes through
 * the one `db` field, which must be the database holding the `country` table.
 */
package app.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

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

import app.data.entity.CountryEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

@SuppressWarnings("unchecked")
public final class CountryDaoImpl extends CountryDao {
  /**
   * Database that every statement, transaction and Flow in this class runs against; the adapters
   * below are bound to it in the constructor.
   */
  private final RoomDatabase db;

  /**
   * Holds the INSERT statement and the code that binds a CountryEntity into it; insert reuses it
   * for each call.
   */
  private final EntityInsertionAdapter<CountryEntity> __insertionAdapterOfCountryEntity;

  /**
   * Holds the UPDATE statement keyed on the row id; update passes one entity to it and gets back
   * the number of rows changed.
   */
  private final EntityDeletionOrUpdateAdapter<CountryEntity> __updateAdapterOfCountryEntity;

  /**
   * Shared DELETE statement, acquired and released around each deleteAll call so the compiled
   * statement can be reused.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * The adapters only compile their SQL when first used, so building them here is cheap and needs
   * no open transaction.
   */
  public CountryDaoImpl(@NonNull final RoomDatabase __db) {
    this.db = __db;
    this.__insertionAdapterOfCountryEntity = new EntityInsertionAdapter<CountryEntity>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // OR IGNORE makes a conflicting row (for example an id that already exists) be skipped
        // silently instead of throwing, so insert reports the skip through its return value rather
        // than an exception.
        return "INSERT OR IGNORE INTO `country` (`id`,`name`,`code`,`phone_code`,`timestamp`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final CountryEntity entity) {
        // Placeholders are 1-based and follow the column order in the SQL above: id, name, code,
        // phone_code, timestamp. Nullable text fields are bound as SQL NULL when absent, because
        // the string binder cannot take null.
        statement.bindLong(1, entity.getId());
        if (entity.getName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getName());
        }
        if (entity.getCode() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getCode());
        }
        if (entity.getPhoneCode() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getPhoneCode());
        }
        statement.bindLong(5, entity.getTimestamp());
      }
    };
    this.__updateAdapterOfCountryEntity = new EntityDeletionOrUpdateAdapter<CountryEntity>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // The id appears twice: once in SET, which writes the same value back, and once in WHERE
        // to pick the row. An entity whose id matches no row changes nothing.
        return "UPDATE OR IGNORE `country` SET `id` = ?,`name` = ?,`code` = ?,`phone_code` = ?,`timestamp` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final CountryEntity entity) {
        statement.bindLong(1, entity.getId());
        if (entity.getName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getName());
        }
        if (entity.getCode() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getCode());
        }
        if (entity.getPhoneCode() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getPhoneCode());
        }
        statement.bindLong(5, entity.getTimestamp());
        // Parameter 6 is the WHERE id, so the row is located by the entity's own id.
        statement.bindLong(6, entity.getId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM country";
        return _query;
      }
    };
  }

  /**
   * Maps the current cursor row to a CountryEntity by column name rather than fixed position, so
   * it works for any raw SELECT on this table. A column missing from the result gets
   * getColumnIndex -1 and falls back to 0 for the id or null for text; for example, "SELECT id,
   * name FROM country" yields entities with code and phoneCode null.
   */
  private CountryEntity __entityCursorConverter_appEntityCountryEntity(
      @NonNull final Cursor cursor) {
    final int _cursorIndexOfId = cursor.getColumnIndex("id");
    final int _cursorIndexOfName = cursor.getColumnIndex("name");
    final int _cursorIndexOfCode = cursor.getColumnIndex("code");
    final int _cursorIndexOfPhoneCode = cursor.getColumnIndex("phone_code");
    final int _cursorIndexOfTimestamp = cursor.getColumnIndex("timestamp");
    final int _id;
    // A missing id column yields 0 rather than an error, so callers of partial queries must not
    // rely on the id.
    if (_cursorIndexOfId == -1) {
      _id = 0;
    } else {
      _id = cursor.getInt(_cursorIndexOfId);
    }
    final String _name;
    if (_cursorIndexOfName == -1) {
      _name = null;
    } else {
      if (cursor.isNull(_cursorIndexOfName)) {
        _name = null;
      } else {
        _name = cursor.getString(_cursorIndexOfName);
      }
    }
    final String _code;
    if (_cursorIndexOfCode == -1) {
      _code = null;
    } else {
      if (cursor.isNull(_cursorIndexOfCode)) {
        _code = null;
      } else {
        _code = cursor.getString(_cursorIndexOfCode);
      }
    }
    final String _phoneCode;
    if (_cursorIndexOfPhoneCode == -1) {
      _phoneCode = null;
    } else {
      if (cursor.isNull(_cursorIndexOfPhoneCode)) {
        _phoneCode = null;
      } else {
        _phoneCode = cursor.getString(_cursorIndexOfPhoneCode);
      }
    }
    final CountryEntity _entity = new CountryEntity(_id,_name,_code,_phoneCode);
    // The timestamp is only set when the query returned that column.
    if (_cursorIndexOfTimestamp != -1) {
      final long _timestamp = cursor.getLong(_cursorIndexOfTimestamp);
      _entity.setTimestamp(_timestamp);
    }
    return _entity;
  }

  // Runs the base implementation inside a database transaction.
  @Override
  @Nullable
  public Object replaceAll(@NonNull final List<? extends CountryEntity> userSites,
      @NonNull final Continuation<? super Unit> $completion) {
    // The lambda forwards the continuation Room supplies inside the transaction, so every write
    // made by the superclass replaceAll commits or rolls back together.
    return RoomDatabaseKt.withTransaction(CountryDaoImpl.this.db, (__cont) -> CountryDaoImpl.super.replaceAll(userSites, __cont), $completion);
  }

  @Override
  @NonNull
  protected Flow<List<CountryEntity>> observeRaw(@NonNull final PassQuery query) {
    // PassQuery is usable wherever a SupportSQLiteQuery is expected, so the caller's SQL and
    // arguments pass through unchanged.
    final SupportSQLiteQuery _internalQuery = query;
    // The Flow re-runs the callable and emits a fresh list whenever Room sees the `country` table
    // invalidated by a write; false means the query is not wrapped in a transaction. Tables read
    // by the raw query other than `country` do not trigger a re-run.
    return CoroutinesRoom.createFlow(db, false, new String[] {"country"},
        new Callable<List<CountryEntity>>() {
          @Override
          @NonNull
          public List<CountryEntity> call() throws Exception {
            final Cursor _cursor = DBUtil.query(db, _internalQuery, false, null);
            try {
              // Sizing the list to the row count avoids regrowth; an empty result gives an empty
              // list, never null.
              final List<CountryEntity> _result = new ArrayList<CountryEntity>(_cursor.getCount());
              while (_cursor.moveToNext()) {
                final CountryEntity _item;
                _item = __entityCursorConverter_appEntityCountryEntity(_cursor);
                _result.add(_item);
              }
              return _result;
            } finally {
              // Closing in finally releases the cursor even when conversion throws.
              _cursor.close();
            }
          }
        });
  }

  @Override
  @Nullable
  protected Object getRaw(@NonNull final PassQuery query,
      @NonNull final Continuation<? super List<CountryEntity>> $completion) {
    final SupportSQLiteQuery _internalQuery = query;
    // The signal lets cancelling the calling coroutine abort the running query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(db, false, _cancellationSignal, new Callable<List<CountryEntity>>() {
      @Override
      @NonNull
      public List<CountryEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _internalQuery, false, null);
        try {
          final List<CountryEntity> _result = new ArrayList<CountryEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final CountryEntity _item;
            _item = __entityCursorConverter_appEntityCountryEntity(_cursor);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    }, $completion);
  }

  @Override
  @Nullable
  public Object deleteAll(@NonNull final Continuation<? super Integer> $completion) {
    // true routes the work to Room's write path; the result is the number of rows deleted, for
    // example 0 on an empty table.
    return CoroutinesRoom.execute(db, true, new Callable<Integer>() {
      @Override
      @NonNull
      public Integer call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        db.beginTransaction();
        try {
          final Integer _result = _stmt.executeUpdateDelete();
          db.setTransactionSuccessful();
          return _result;
        } finally {
          db.endTransaction();
          // The statement is released only after the transaction ends, so it returns to the holder
          // whether the delete succeeded or threw.
          __preparedStmtOfDeleteAll.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  @Nullable
  public Object insert(@NonNull final CountryEntity countryEntity,
      @NonNull final Continuation<? super Long> $completion) {
    // setTransactionSuccessful is reached only when the insert did not throw; otherwise
    // endTransaction in finally rolls the insert back.
    return CoroutinesRoom.execute(db, true, new Callable<Long>() {
      @Override
      @NonNull
      public Long call() throws Exception {
        db.beginTransaction();
        try {
          // The returned value is the new row id, or -1 when OR IGNORE skipped the row.
          final Long _result = __insertionAdapterOfCountryEntity.insertAndReturnId(countryEntity);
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
  public Object update(@NonNull final CountryEntity countryEntity,
      @NonNull final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(db, true, new Callable<Integer>() {
      @Override
      @NonNull
      public Integer call() throws Exception {
        db.beginTransaction();
        try {
          // The total starts at 0 and adds the rows the single update touched, so it is 1 when the
          // id matched and 0 when no row had that id or the update was ignored.
          final Integer _total =0 + __updateAdapterOfCountryEntity.handle(countryEntity);
          db.setTransactionSuccessful();
          return _total;
        } finally {
          db.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * No type converters are needed, because every field maps to a plain integer or text column.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
