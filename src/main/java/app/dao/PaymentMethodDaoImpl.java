/*
 * Stores and reads PaymentMethod rows in the payment_method table of a Room database. The
 * constructor builds four reusable statements once. Each suspend write method runs on Room's
 * coroutine executor inside its own transaction and passes a row id, a row count or Unit back
 * through the Continuation. replaceAll runs the base-class logic inside withTransaction, so the
 * writes it makes commit or roll back together. Raw queries, whether run once or observed as a
 * Flow, turn each cursor row into a PaymentMethod through one shared reader that copes with
 * missing columns.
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

import app.entity.PaymentMethod;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PaymentMethodDaoImpl extends PaymentMethodDao {
  // Every adapter and statement below is built on this instance, and every write method opens and
  // ends its transaction here.
  private final RoomDatabase database;

  private final EntityInsertionAdapter<PaymentMethod> insertAdapter;

  // Used only by update. It matches the target row by id.
  private final EntityDeletionOrUpdateAdapter<PaymentMethod> updateAdapter;

  // A reusable compiled delete. Callers acquire it before binding and release it when done, so the
  // next call can reuse the same compiled statement.
  private final SharedSQLiteStatement deleteByIdStatement;

  // Takes no arguments. Each execution clears the whole payment_method table.
  private final SharedSQLiteStatement deleteAllStatement;

  public PaymentMethodDaoImpl(@NonNull final RoomDatabase database) {
    this.database = database;
    // Binds the twelve columns in the exact order of the INSERT column list. Positions 1 to 12
    // must stay in step with createQuery, or values land in the wrong columns.
    this.insertAdapter = new EntityInsertionAdapter<PaymentMethod>(database) {
      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final PaymentMethod entity) {
        // Each nullable string gets an explicit bindNull branch because Android's bindString does
        // not accept a null value.
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getId());
        }
        // billing_info_id, site_id and timestamp are bound with bindLong and have no null branch.
        statement.bindLong(2, entity.getBillingInfoId());
        if (entity.getType() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getType());
        }
        if (entity.getCreditCardType() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getCreditCardType());
        }
        if (entity.getCreditCardLastFourDigits() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getCreditCardLastFourDigits());
        }
        if (entity.getExpirationDate() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getExpirationDate());
        }
        if (entity.getGiftCardId() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getGiftCardId());
        }
        if (entity.getBalance() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getBalance());
        }
        statement.bindLong(9, entity.getSiteId());
        if (entity.getSiteName() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getSiteName());
        }
        if (entity.getSubscriberName() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getSubscriberName());
        }
        statement.bindLong(12, entity.getTimestamp());
      }

      @Override
      @NonNull
      public String createQuery() {
        // With OR IGNORE, an insert that would break a table constraint, such as a uniqueness
        // clash, is skipped without an error. insertAndReturnId then yields -1 instead of a new
        // row id.
        return "INSERT OR IGNORE INTO `payment_method` (`id`,`billing_info_id`,`type`,`credit_card_type`,`credit_card_last_four_digits`,`expiration_date`,`gift_card_id`,`balance`,`site_id`,`site_name`,`subscriber_name`,`timestamp`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }
    };
    // The update binds the same twelve SET values as the insert, then binds the id a thirteenth time
    // for the WHERE clause. Because the id is both set and matched, a row can only be updated in
    // place, never re-keyed.
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<PaymentMethod>(database) {
      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final PaymentMethod entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getId());
        }
        statement.bindLong(2, entity.getBillingInfoId());
        if (entity.getType() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getType());
        }
        if (entity.getCreditCardType() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getCreditCardType());
        }
        if (entity.getCreditCardLastFourDigits() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getCreditCardLastFourDigits());
        }
        if (entity.getExpirationDate() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getExpirationDate());
        }
        if (entity.getGiftCardId() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getGiftCardId());
        }
        if (entity.getBalance() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getBalance());
        }
        statement.bindLong(9, entity.getSiteId());
        if (entity.getSiteName() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getSiteName());
        }
        if (entity.getSubscriberName() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getSubscriberName());
        }
        statement.bindLong(12, entity.getTimestamp());
        // The id is bound again at position 13 for the WHERE clause. Example: an entity with id
        // "a" sets id to "a" on the row where id = "a". A null id binds NULL, and `id` = NULL
        // matches no row, so handle reports 0.
        if (entity.getId() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.getId());
        }
      }

      @Override
      @NonNull
      public String createQuery() {
        // With OR IGNORE, an update that would break a constraint leaves the row unchanged and
        // counts as zero rows changed, without throwing.
        return "UPDATE OR IGNORE `payment_method` SET `id` = ?,`billing_info_id` = ?,`type` = ?,`credit_card_type` = ?,`credit_card_last_four_digits` = ?,`expiration_date` = ?,`gift_card_id` = ?,`balance` = ?,`site_id` = ?,`site_name` = ?,`subscriber_name` = ?,`timestamp` = ? WHERE `id` = ?";
      }
    };
    this.deleteByIdStatement = new SharedSQLiteStatement(database) {
      @Override
      @NonNull
      public String createQuery() {
        // A null id is bound as NULL. Since payment_method.id=NULL is never true in SQL, that call
        // deletes nothing and returns 0.
        final String _query = "DELETE FROM payment_method WHERE payment_method.id=?";
        return _query;
      }
    };
    this.deleteAllStatement = new SharedSQLiteStatement(database) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM payment_method";
        return _query;
      }
    };
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
            // Room needs no type converters for this entity because every column is read and
            // written as a plain string or integer.
            return Collections.emptyList();
        }

  @Override
  public Object insert(final PaymentMethod paymentMethod, final Continuation<? super Long> continuation) {
    // The true flag runs the Callable on Room's transaction executor. The explicit begin and end
    // below still wrap the insert itself.
    return CoroutinesRoom.execute(database, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        database.beginTransaction();
        try {
          // This is the new row id, or -1 when OR IGNORE skipped the row.
          long _result = insertAdapter.insertAndReturnId(paymentMethod);
          // Without this mark, endTransaction rolls the insert back. If insertAndReturnId throws,
          // the mark is never reached and the finally block rolls back.
          database.setTransactionSuccessful();
          return _result;
        } finally {
          database.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object update(final PaymentMethod paymentMethod, final Continuation<? super Integer> continuation) {
    return CoroutinesRoom.execute(database, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        int _total = 0;
        database.beginTransaction();
        try {
          // handle returns the number of rows changed. That is 0 when no row has this id or when
          // the update was ignored.
          _total +=updateAdapter.handle(paymentMethod);
          database.setTransactionSuccessful();
          return _total;
        } finally {
          database.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object deletePaymentMethod(final String id, final Continuation<? super Integer> continuation) {
    return CoroutinesRoom.execute(database, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        // The statement is acquired before binding and held until release in finally. That keeps
        // the binding from being shared while this call runs.
        final SupportSQLiteStatement _stmt = deleteByIdStatement.acquire();
        if (id == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindString(1, id);
        }
        database.beginTransaction();
        try {
          // This is the number of rows removed, 0 when no row has the id.
          final Integer _result = _stmt.executeUpdateDelete();
          database.setTransactionSuccessful();
          return _result;
        } finally {
          database.endTransaction();
          // Released only after the transaction has ended, whether it succeeded or failed.
          deleteByIdStatement.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public Object deleteAll(final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = deleteAllStatement.acquire();
        database.beginTransaction();
        try {
          // The deleted-row count is discarded, so callers get Unit and never learn how many rows
          // were cleared.
          _stmt.executeUpdateDelete();
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
          deleteAllStatement.release(_stmt);
        }
      }
    }, continuation);
  }

  // Calls the base implementation so it can run inside withTransaction.
  private Object superReplaceAll(final int siteId, final List list, final Continuation continuation) {
    return super.replaceAll(siteId, list, continuation);
  }

  @Override
  public Object replaceAll(final int siteId, final List<PaymentMethod> value,
      final Continuation<? super Unit> continuation) {
    // siteId and the list are passed unchanged to the base-class replaceAll. withTransaction runs
    // that call as one transaction, so if it throws, every write it made is rolled back.
    return RoomDatabaseKt.withTransaction(database, (__cont) -> superReplaceAll(siteId, value, __cont), continuation);
  }

  @Override
  protected Object rawQuery(final RawSqlQuery sqlQuery,
      final Continuation<? super List<PaymentMethod>> continuation) {
    final SupportSQLiteQuery _internalQuery = sqlQuery;
    // This signal lets Room cancel the query when the calling coroutine is cancelled.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // false means the read needs neither the transaction executor nor a transaction.
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<List<PaymentMethod>>() {
      @Override
      @Nullable
      public List<PaymentMethod> call() throws Exception {
        // With maybeCopy false, the cursor is read directly rather than copied into memory first.
        // The finally block closes it even if mapping a row throws.
        final Cursor _cursor = DBUtil.query(database, _internalQuery, false, null);
        try {
          // The list is sized from the row count up front. A query with no rows gives an empty
          // list, not null.
          final List<PaymentMethod> _result = new ArrayList<PaymentMethod>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final PaymentMethod _item;
            _item = __PaymentMethod_localInstanceFromCursor(_cursor);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    }, continuation);
  }

  @Override
  protected Object rawUpdate(final RawSqlQuery sqlQuery, final Continuation<? super Integer> continuation) {
    final SupportSQLiteQuery _internalQuery = sqlQuery;
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<Integer>() {
      @Override
      @Nullable
      public Integer call() throws Exception {
        // The statement is run through a query cursor, so the value returned is whatever the SQL
        // selects in its first column.
        final Cursor _cursor = DBUtil.query(database, _internalQuery, false, null);
        try {
          final Integer _result;
          // Only column 0 of the first row is read. Example: a first row whose first value is 3
          // gives 3. A NULL there, or no rows at all, gives null.
          if(_cursor.moveToFirst()) {
            final int _tmp;
            // getInt returns 0 for a NULL value, so isNull decides between 0 and null.
            _tmp = _cursor.getInt(0);
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              _result = _tmp;
            }
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    }, continuation);
  }

  @Override
  protected Flow<List<PaymentMethod>> rawQueryFlow(final RawSqlQuery sqlQuery) {
    final SupportSQLiteQuery _internalQuery = sqlQuery;
    // Room re-runs the query and emits a fresh list each time it marks payment_method as changed.
    // Changes to other tables the raw SQL may read do not cause an emission.
    return CoroutinesRoom.createFlow(database, false, new String[] {"payment_method"}, new Callable<List<PaymentMethod>>() {
      @Override
      @Nullable
      public List<PaymentMethod> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _internalQuery, false, null);
        try {
          final List<PaymentMethod> _result = new ArrayList<PaymentMethod>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final PaymentMethod _item;
            _item = __PaymentMethod_localInstanceFromCursor(_cursor);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  // Columns are looked up by name because a raw query may select any subset of columns, in any
  // order. getColumnIndex gives -1 for an absent column. Absent or NULL strings become null, and
  // absent numeric columns become 0.
  private PaymentMethod __PaymentMethod_localInstanceFromCursor(final Cursor c) {
    final int _cursorIndexOfId = c.getColumnIndex("id");
    final int _cursorIndexOfBillingInfoId = c.getColumnIndex("billing_info_id");
    final int _cursorIndexOfType = c.getColumnIndex("type");
    final int _cursorIndexOfCreditCardType = c.getColumnIndex("credit_card_type");
    final int _cursorIndexOfCreditCardLastFourDigits = c.getColumnIndex("credit_card_last_four_digits");
    final int _cursorIndexOfExpirationDate = c.getColumnIndex("expiration_date");
    final int _cursorIndexOfGiftCardId = c.getColumnIndex("gift_card_id");
    final int _cursorIndexOfBalance = c.getColumnIndex("balance");
    final int _cursorIndexOfSiteId = c.getColumnIndex("site_id");
    final int _cursorIndexOfSiteName = c.getColumnIndex("site_name");
    final int _cursorIndexOfSubscriberName = c.getColumnIndex("subscriber_name");
    final int _cursorIndexOfTimestamp = c.getColumnIndex("timestamp");
    final String _tmpId;
    if (_cursorIndexOfId == -1 || c.isNull(_cursorIndexOfId)) {
      _tmpId = null;
    } else {
      _tmpId = c.getString(_cursorIndexOfId);
    }
    final long _tmpBillingInfoId;
    // For numeric columns only absence is checked. A stored NULL reads back as 0 through getLong
    // or getInt.
    if (_cursorIndexOfBillingInfoId == -1) {
      _tmpBillingInfoId = 0;
    } else {
      _tmpBillingInfoId = c.getLong(_cursorIndexOfBillingInfoId);
    }
    final String _tmpType;
    if (_cursorIndexOfType == -1 || c.isNull(_cursorIndexOfType)) {
      _tmpType = null;
    } else {
      _tmpType = c.getString(_cursorIndexOfType);
    }
    final String _tmpCreditCardType;
    if (_cursorIndexOfCreditCardType == -1 || c.isNull(_cursorIndexOfCreditCardType)) {
      _tmpCreditCardType = null;
    } else {
      _tmpCreditCardType = c.getString(_cursorIndexOfCreditCardType);
    }
    final String _tmpCreditCardLastFourDigits;
    if (_cursorIndexOfCreditCardLastFourDigits == -1 || c.isNull(_cursorIndexOfCreditCardLastFourDigits)) {
      _tmpCreditCardLastFourDigits = null;
    } else {
      _tmpCreditCardLastFourDigits = c.getString(_cursorIndexOfCreditCardLastFourDigits);
    }
    final String _tmpExpirationDate;
    if (_cursorIndexOfExpirationDate == -1 || c.isNull(_cursorIndexOfExpirationDate)) {
      _tmpExpirationDate = null;
    } else {
      _tmpExpirationDate = c.getString(_cursorIndexOfExpirationDate);
    }
    final String _tmpGiftCardId;
    if (_cursorIndexOfGiftCardId == -1 || c.isNull(_cursorIndexOfGiftCardId)) {
      _tmpGiftCardId = null;
    } else {
      _tmpGiftCardId = c.getString(_cursorIndexOfGiftCardId);
    }
    final String _tmpBalance;
    if (_cursorIndexOfBalance == -1 || c.isNull(_cursorIndexOfBalance)) {
      _tmpBalance = null;
    } else {
      _tmpBalance = c.getString(_cursorIndexOfBalance);
    }
    final int _tmpSiteId;
    if (_cursorIndexOfSiteId == -1) {
      _tmpSiteId = 0;
    } else {
      _tmpSiteId = c.getInt(_cursorIndexOfSiteId);
    }
    final String _tmpSiteName;
    if (_cursorIndexOfSiteName == -1 || c.isNull(_cursorIndexOfSiteName)) {
      _tmpSiteName = null;
    } else {
      _tmpSiteName = c.getString(_cursorIndexOfSiteName);
    }
    final String _tmpSubscriberName;
    if (_cursorIndexOfSubscriberName == -1 || c.isNull(_cursorIndexOfSubscriberName)) {
      _tmpSubscriberName = null;
    } else {
      _tmpSubscriberName = c.getString(_cursorIndexOfSubscriberName);
    }
    // timestamp is not a constructor argument, so it is set after the entity is built.
    final PaymentMethod _entity = new PaymentMethod(_tmpId,_tmpBillingInfoId,_tmpType,_tmpCreditCardType,_tmpCreditCardLastFourDigits,_tmpExpirationDate,_tmpGiftCardId,_tmpBalance,_tmpSiteId,_tmpSiteName,_tmpSubscriberName);
    // When the query leaves out timestamp, the entity keeps whatever value its constructor gave
    // it.
    if (_cursorIndexOfTimestamp != -1) {
      _entity.setTimestamp(c.getLong(_cursorIndexOfTimestamp));
    }
    return _entity;
  }
}
