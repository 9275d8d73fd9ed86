/*
 * Stores and reads rows of the `province` table in a Room database, with each operation available
 * as a suspending call or a Flow. Three statement holders built once in the constructor cover
 * insert, update by id and delete-all, and each write method runs its statement inside its own
 * transaction. rawQuery and rawQueryFlow both pass a caller-supplied query straight to SQLite and
 * convert each result row with the same lenient converter, which tolerates missing columns.
 * replaceAll delegates to the superclass inside one transaction, so a caller sees either all of
 * its changes or none.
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

import app.entity.ProvinceEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

@SuppressWarnings("unchecked")
public final class ProvinceDaoImpl extends ProvinceDao {
  /**
   * The single database handle used by the adapters, the Flow and every transaction in this class.
   */
  private final RoomDatabase db;

  /**
   * Reusable INSERT for ProvinceEntity, used only by insert.
   */
  private final EntityInsertionAdapter<ProvinceEntity> __insertionAdapterOfProvinceEntity;

  /**
   * Reusable UPDATE matched on the row id, used only by update.
   */
  private final EntityDeletionOrUpdateAdapter<ProvinceEntity> __updateAdapterOfProvinceEntity;

  /**
   * Reusable DELETE of every province row, acquired and released by deleteAll.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Only stores the database and builds the statement holders; no SQL runs until one of the
   * methods is called.
   */
  public ProvinceDaoImpl(@NonNull final RoomDatabase __db) {
    this.db = __db;
    this.__insertionAdapterOfProvinceEntity = new EntityInsertionAdapter<ProvinceEntity>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // With OR IGNORE, a row that breaks a constraint, such as a duplicate id, is dropped
        // without an exception, and the caller learns of it only from the returned id.
        return "INSERT OR IGNORE INTO `province` (`id`,`name`,`code`,`countryCode`,`countryId`,`timestamp`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final ProvinceEntity entity) {
        // Binding order must match the column list: id, name, code, countryCode, countryId,
        // timestamp. Each nullable string is bound as NULL when missing, while countryId and
        // timestamp are always bound as numbers.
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
        if (entity.getCountryCode() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getCountryCode());
        }
        statement.bindLong(5, entity.getCountryId());
        statement.bindLong(6, entity.getTimestamp());
      }
    };
    this.__updateAdapterOfProvinceEntity = new EntityDeletionOrUpdateAdapter<ProvinceEntity>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // The id is written back in SET and used again in WHERE, so the update can never move a
        // row to a different id.
        return "UPDATE OR IGNORE `province` SET `id` = ?,`name` = ?,`code` = ?,`countryCode` = ?,`countryId` = ?,`timestamp` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final ProvinceEntity entity) {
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
        if (entity.getCountryCode() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getCountryCode());
        }
        statement.bindLong(5, entity.getCountryId());
        statement.bindLong(6, entity.getTimestamp());
        // Position 7 feeds the WHERE clause; passing an entity with an unknown id updates nothing.
        statement.bindLong(7, entity.getId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM province";
        return _query;
      }
    };
  }

  /**
   * Builds a ProvinceEntity from the cursor's current row, looking columns up by name so that raw
   * queries selecting a subset still convert. An absent column gives getColumnIndex -1; id and
   * countryId then default to 0 and the text fields to null. For "SELECT name, code FROM
   * province", each entity has id 0, countryId 0 and countryCode null.
   */
  private ProvinceEntity __entityCursorConverter_appEntityProvinceEntity(
      @NonNull final Cursor cursor) {
    final int _cursorIndexOfId = cursor.getColumnIndex("id");
    final int _cursorIndexOfName = cursor.getColumnIndex("name");
    final int _cursorIndexOfCode = cursor.getColumnIndex("code");
    final int _cursorIndexOfCountryCode = cursor.getColumnIndex("countryCode");
    final int _cursorIndexOfCountryId = cursor.getColumnIndex("countryId");
    final int _cursorIndexOfTimestamp = cursor.getColumnIndex("timestamp");
    final int _id;
    if (_cursorIndexOfId == -1) {
      _id = 0;
    } else {
      // getInt reads the id as a 32-bit value, matching the constructor's int parameter.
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
    final String _countryCode;
    if (_cursorIndexOfCountryCode == -1) {
      _countryCode = null;
    } else {
      if (cursor.isNull(_cursorIndexOfCountryCode)) {
        _countryCode = null;
      } else {
        _countryCode = cursor.getString(_cursorIndexOfCountryCode);
      }
    }
    // Like the id, countryId becomes 0 when the query did not select it, which is
    // indistinguishable from a stored 0.
    final int _countryId;
    if (_cursorIndexOfCountryId == -1) {
      _countryId = 0;
    } else {
      _countryId = cursor.getInt(_cursorIndexOfCountryId);
    }
    final ProvinceEntity _entity = new ProvinceEntity(_id,_name,_code,_countryCode,_countryId);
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
  public Object replaceAll(@NonNull final List<? extends ProvinceEntity> userSites,
      @NonNull final Continuation<? super Unit> $completion) {
    // Room hands the lambda a continuation bound to the open transaction, so the superclass's
    // writes all commit together or are all rolled back.
    return RoomDatabaseKt.withTransaction(ProvinceDaoImpl.this.db, (__cont) -> ProvinceDaoImpl.super.replaceAll(userSites, __cont), $completion);
  }

  @Override
  @NonNull
  protected Flow<List<ProvinceEntity>> rawQueryFlow(@NonNull final PassQuery query) {
    // The caller's PassQuery is sent to SQLite as-is, so its SQL decides which columns the
    // converter sees.
    final SupportSQLiteQuery _internalQuery = query;
    // The Flow observes only the `province` table; any write Room tracks on that table re-runs the
    // query and emits a new list, and the false flag runs it outside a transaction.
    return CoroutinesRoom.createFlow(db, false, new String[] {"province"},
        new Callable<List<ProvinceEntity>>() {
          @Override
          @NonNull
          public List<ProvinceEntity> call() throws Exception {
            final Cursor _cursor = DBUtil.query(db, _internalQuery, false, null);
            try {
              // A result with no rows produces an empty list rather than null.
              final List<ProvinceEntity> _result = new ArrayList<ProvinceEntity>(_cursor.getCount());
              while (_cursor.moveToNext()) {
                final ProvinceEntity _item;
                _item = __entityCursorConverter_appEntityProvinceEntity(_cursor);
                _result.add(_item);
              }
              return _result;
            } finally {
              // The cursor is closed in finally so a conversion error cannot leak it.
              _cursor.close();
            }
          }
        });
  }

  @Override
  @Nullable
  protected Object rawQuery(@NonNull final PassQuery query,
      @NonNull final Continuation<? super List<ProvinceEntity>> $completion) {
    final SupportSQLiteQuery _internalQuery = query;
    // Cancelling the suspended caller triggers this signal and stops the query in progress.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // The false flag marks a read, so the callable runs without Room opening a transaction around
    // it.
    return CoroutinesRoom.execute(db, false, _cancellationSignal, new Callable<List<ProvinceEntity>>() {
      @Override
      @NonNull
      public List<ProvinceEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _internalQuery, false, null);
        try {
          final List<ProvinceEntity> _result = new ArrayList<ProvinceEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ProvinceEntity _item;
            _item = __entityCursorConverter_appEntityProvinceEntity(_cursor);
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
    // Runs as a write; the Integer is the count of rows removed, 0 when the table was already
    // empty.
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
          // Release happens after endTransaction, inside finally, so the shared statement is
          // handed back even if the delete throws.
          __preparedStmtOfDeleteAll.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  @Nullable
  public Object insert(@NonNull final ProvinceEntity provinceEntity,
      @NonNull final Continuation<? super Long> $completion) {
    return CoroutinesRoom.execute(db, true, new Callable<Long>() {
      @Override
      @NonNull
      public Long call() throws Exception {
        // If insertAndReturnId throws, setTransactionSuccessful is skipped and endTransaction
        // rolls the insert back.
        db.beginTransaction();
        try {
          // Yields the new row id, or -1 if OR IGNORE skipped the row.
          final Long _result = __insertionAdapterOfProvinceEntity.insertAndReturnId(provinceEntity);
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
  public Object update(@NonNull final ProvinceEntity provinceEntity,
      @NonNull final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(db, true, new Callable<Integer>() {
      @Override
      @NonNull
      public Integer call() throws Exception {
        db.beginTransaction();
        try {
          // handle returns the number of rows updated, added to a starting total of 0: 1 when the
          // id matched a row, 0 when it did not or the update was ignored.
          final Integer _total =0 + __updateAdapterOfProvinceEntity.handle(provinceEntity);
          db.setTransactionSuccessful();
          return _total;
        } finally {
          db.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Returns an empty list because no field needs a custom type converter.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
