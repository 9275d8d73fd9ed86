/*
 * Stores and reads Pass rows in the SQLite table `passes` through Room, exposing each operation as
 * a suspending call that takes a Continuation. Single-row writes, the two deletes and the live
 * list query run SQL held in fields built once in the constructor. The bulk operations (insertAll,
 * replaceForUser, purgeExpired, updatePasses) open a Room transaction and run the superclass's own
 * versions of those methods inside it, passing along the transaction's continuation. Every read
 * maps cursor rows through one helper that accepts projections lacking some columns. The only
 * state is the database handle and the reusable statement holders, all final.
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

import entity.Pass;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.flow.Flow;


public final class PassDaoImpl extends ConnectivityMonitor {
    private final RoomDatabase database;
    /**
     * Inserts with OR IGNORE, so a row whose id already exists, or that breaks another constraint,
     * is skipped rather than replaced or raised as an error.
     */
    private final EntityInsertionAdapter<Pass> insertAdapter;
    /**
     * Updates the row matched by id; with OR IGNORE a constraint conflict skips the row, so it
     * adds nothing to the changed-row count.
     */
    private final EntityDeletionOrUpdateAdapter<Pass> updateAdapter;
    /**
     * Shared statements are compiled once and reused; each use must pair acquire with release, as
     * deleteAll and deleteByUserAndActive do in their finally blocks.
     */
    private final SharedSQLiteStatement deleteAllStatement;
    private final SharedSQLiteStatement deleteByUserStatement;

    /**
     * Only builds the SQL holders; no query runs until one of the DAO methods is called.
     */
    public PassDaoImpl(RoomDatabase roomDatabase) {
        this.database = roomDatabase;
        this.insertAdapter = new EntityInsertionAdapter<Pass>(roomDatabase) {
            @Override
            public String createQuery() {
                return "INSERT OR IGNORE INTO `passes` (`id`,`product_id`,`name`,`total_sessions`,`sessions_remaining`,`is_active`,`expiration_date`,`activated_date`,`payment_date`,`is_unlimited`,`program_id`,`program_type`,`site_name`,`site_id`,`client_id`,`user_id`,`timestamp`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement supportSQLiteStatement, Pass pass) {
                // Bind positions 1 to 17 follow the column list of the INSERT exactly, so adding
                // or reordering a column means changing the SQL and every index below together.
                supportSQLiteStatement.bindLong(1, pass.getId());
                supportSQLiteStatement.bindLong(2, pass.getProductId());
                // Nullable strings are bound as NULL explicitly, because Android's bindString
                // rejects a null value.
                if (pass.getName() == null) {
                    supportSQLiteStatement.bindNull(3);
                } else {
                    supportSQLiteStatement.bindString(3, pass.getName());
                }
                supportSQLiteStatement.bindLong(4, pass.getTotalSessions());
                supportSQLiteStatement.bindLong(5, pass.getSessionsRemaining());
                // Booleans are stored as 1 or 0; the cursor mapping reads any non-zero integer
                // back as true.
                supportSQLiteStatement.bindLong(6, pass.isActive() ? 1L : 0L);
                if (pass.getExpirationDate() == null) {
                    supportSQLiteStatement.bindNull(7);
                } else {
                    supportSQLiteStatement.bindString(7, pass.getExpirationDate());
                }
                if (pass.getActivatedDate() == null) {
                    supportSQLiteStatement.bindNull(8);
                } else {
                    supportSQLiteStatement.bindString(8, pass.getActivatedDate());
                }
                if (pass.getPaymentDate() == null) {
                    supportSQLiteStatement.bindNull(9);
                } else {
                    supportSQLiteStatement.bindString(9, pass.getPaymentDate());
                }
                supportSQLiteStatement.bindLong(10, pass.isUnlimited() ? 1L : 0L);
                supportSQLiteStatement.bindLong(11, pass.getProgramId());
                if (pass.getProgramType() == null) {
                    supportSQLiteStatement.bindNull(12);
                } else {
                    supportSQLiteStatement.bindString(12, pass.getProgramType());
                }
                if (pass.getSiteName() == null) {
                    supportSQLiteStatement.bindNull(13);
                } else {
                    supportSQLiteStatement.bindString(13, pass.getSiteName());
                }
                supportSQLiteStatement.bindLong(14, pass.getSiteId());
                supportSQLiteStatement.bindLong(15, pass.getClientId());
                if (pass.getUserId() == null) {
                    supportSQLiteStatement.bindNull(16);
                } else {
                    supportSQLiteStatement.bindString(16, pass.getUserId());
                }
                supportSQLiteStatement.bindLong(17, pass.getTimestamp());
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<Pass>(roomDatabase) {
            @Override
            public String createQuery() {
                return "UPDATE OR IGNORE `passes` SET `id` = ?,`product_id` = ?,`name` = ?,`total_sessions` = ?,`sessions_remaining` = ?,`is_active` = ?,`expiration_date` = ?,`activated_date` = ?,`payment_date` = ?,`is_unlimited` = ?,`program_id` = ?,`program_type` = ?,`site_name` = ?,`site_id` = ?,`client_id` = ?,`user_id` = ?,`timestamp` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement supportSQLiteStatement, Pass pass) {
                // Same bindings as the insert adapter for positions 1 to 17, which fill the SET
                // clause.
                supportSQLiteStatement.bindLong(1, pass.getId());
                supportSQLiteStatement.bindLong(2, pass.getProductId());
                if (pass.getName() == null) {
                    supportSQLiteStatement.bindNull(3);
                } else {
                    supportSQLiteStatement.bindString(3, pass.getName());
                }
                supportSQLiteStatement.bindLong(4, pass.getTotalSessions());
                supportSQLiteStatement.bindLong(5, pass.getSessionsRemaining());
                supportSQLiteStatement.bindLong(6, pass.isActive() ? 1L : 0L);
                if (pass.getExpirationDate() == null) {
                    supportSQLiteStatement.bindNull(7);
                } else {
                    supportSQLiteStatement.bindString(7, pass.getExpirationDate());
                }
                if (pass.getActivatedDate() == null) {
                    supportSQLiteStatement.bindNull(8);
                } else {
                    supportSQLiteStatement.bindString(8, pass.getActivatedDate());
                }
                if (pass.getPaymentDate() == null) {
                    supportSQLiteStatement.bindNull(9);
                } else {
                    supportSQLiteStatement.bindString(9, pass.getPaymentDate());
                }
                supportSQLiteStatement.bindLong(10, pass.isUnlimited() ? 1L : 0L);
                supportSQLiteStatement.bindLong(11, pass.getProgramId());
                if (pass.getProgramType() == null) {
                    supportSQLiteStatement.bindNull(12);
                } else {
                    supportSQLiteStatement.bindString(12, pass.getProgramType());
                }
                if (pass.getSiteName() == null) {
                    supportSQLiteStatement.bindNull(13);
                } else {
                    supportSQLiteStatement.bindString(13, pass.getSiteName());
                }
                supportSQLiteStatement.bindLong(14, pass.getSiteId());
                supportSQLiteStatement.bindLong(15, pass.getClientId());
                if (pass.getUserId() == null) {
                    supportSQLiteStatement.bindNull(16);
                } else {
                    supportSQLiteStatement.bindString(16, pass.getUserId());
                }
                supportSQLiteStatement.bindLong(17, pass.getTimestamp());
                // Position 18 fills the WHERE clause, so the row is found by the entity's id and
                // SET `id` writes that same id back unchanged.
                supportSQLiteStatement.bindLong(18, pass.getId());
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM passes";
            }
        };
        this.deleteByUserStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                // Both parameters are bound on every call; a row is removed only when its user and
                // its active flag both match.
                return "DELETE FROM passes WHERE user_id = ? AND is_active = ?";
            }
        };
    }

    /**
     * The transaction lambdas call these wrappers so that the superclass body runs inside the
     * transaction; calling replaceForUser on this object instead would re-enter the override below
     * and open another transaction again and again.
     */
    private Object replaceInTransaction(String userId, List passes, boolean isActive, Continuation continuation) {
        return super.replaceForUser(userId, passes, isActive, continuation);
    }

    private Object purgeExpiredInTransaction(Continuation continuation) {
        return super.purgeExpired(continuation);
    }

    private Object updateInTransaction(String userId, List passes, boolean isActive, Continuation continuation) {
        return super.updatePasses(userId, passes, isActive, continuation);
    }

    private Object insertAllInTransaction(List list, Continuation continuation) {
        // Unchecked cast from the raw List; element types are not checked here.
        return super.insertAll((List<? extends Pass>) list, continuation);
    }

    /**
     * Empty because every column maps to a primitive or a String, so Room needs no type converters
     * for this DAO.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    // Columns missing from the cursor fall back to zero, false or null.
    private Pass passFromCursor(Cursor cursor) {
        // getColumnIndex returns -1 for an absent column; for example, a query selecting only id
        // and name yields a Pass with product_id 0, is_active false, dates null and user_id null.
        long id;
        String name;
        int columnIndex = cursor.getColumnIndex("id");
        int columnIndex2 = cursor.getColumnIndex("product_id");
        int columnIndex3 = cursor.getColumnIndex("name");
        int columnIndex4 = cursor.getColumnIndex("total_sessions");
        int columnIndex5 = cursor.getColumnIndex("sessions_remaining");
        int columnIndex6 = cursor.getColumnIndex("is_active");
        int columnIndex7 = cursor.getColumnIndex("expiration_date");
        int columnIndex8 = cursor.getColumnIndex("activated_date");
        int columnIndex9 = cursor.getColumnIndex("payment_date");
        int columnIndex10 = cursor.getColumnIndex("is_unlimited");
        int columnIndex11 = cursor.getColumnIndex("program_id");
        int columnIndex12 = cursor.getColumnIndex("program_type");
        int columnIndex13 = cursor.getColumnIndex("site_name");
        int columnIndex14 = cursor.getColumnIndex("site_id");
        int columnIndex15 = cursor.getColumnIndex("client_id");
        int columnIndex16 = cursor.getColumnIndex("user_id");
        int columnIndex17 = cursor.getColumnIndex("timestamp");
        long clientId = 0;
        if (columnIndex != -1) {
            id = cursor.getLong(columnIndex);
        } else {
            id = 0;
        }
        long productId = columnIndex2 != -1 ? cursor.getLong(columnIndex2) : 0L;
        // A string column is read only when it exists and is not SQL NULL; otherwise the field
        // stays null.
        if (columnIndex3 != -1 && !cursor.isNull(columnIndex3)) {
            name = cursor.getString(columnIndex3);
        } else {
            name = null;
        }
        int totalSessions = columnIndex4 != -1 ? cursor.getInt(columnIndex4) : 0;
        int sessionsRemaining = columnIndex5 != -1 ? cursor.getInt(columnIndex5) : 0;
        boolean isUnlimited = false;
        // Any non-zero value counts as true, so a stored 2 also reads as active.
        boolean isActive = columnIndex6 != -1 ? cursor.getInt(columnIndex6) != 0 : false;
        String expirationDate = (columnIndex7 == -1 || cursor.isNull(columnIndex7)) ? null : cursor.getString(columnIndex7);
        String activatedDate = (columnIndex8 == -1 || cursor.isNull(columnIndex8)) ? null : cursor.getString(columnIndex8);
        String paymentDate = (columnIndex9 == -1 || cursor.isNull(columnIndex9)) ? null : cursor.getString(columnIndex9);
        if (columnIndex10 != -1) {
            isUnlimited = cursor.getInt(columnIndex10) != 0;
        }
        // program_id is read as an int while site_id and client_id are read as longs, matching the
        // Pass constructor's parameter types.
        int programId = columnIndex11 == -1 ? 0 : cursor.getInt(columnIndex11);
        String programType = (columnIndex12 == -1 || cursor.isNull(columnIndex12)) ? null : cursor.getString(columnIndex12);
        String siteName = (columnIndex13 == -1 || cursor.isNull(columnIndex13)) ? null : cursor.getString(columnIndex13);
        long siteId = columnIndex14 != -1 ? cursor.getLong(columnIndex14) : 0L;
        if (columnIndex15 != -1) {
            clientId = cursor.getLong(columnIndex15);
        }
        // user_id is resolved inline as the last constructor argument; timestamp is not a
        // constructor argument, so it is set afterwards.
        Pass pass = new Pass(id, productId, name, totalSessions, sessionsRemaining, isActive, expirationDate, activatedDate, paymentDate, isUnlimited, programId, programType, siteName, siteId, clientId, (columnIndex16 == -1 || cursor.isNull(columnIndex16)) ? null : cursor.getString(columnIndex16));
        // When timestamp is absent the Pass keeps whatever value its constructor gives it.
        if (columnIndex17 != -1) {
            pass.setTimestamp(cursor.getLong(columnIndex17));
        }
        return pass;
    }

    @Override
    protected Flow<List<Pass>> observeQuery(RawSqlQuery rawSqlQuery) {
        // The caller supplies the SQL; RawSqlQuery must be a SupportSQLiteQuery for this
        // assignment to compile.
        final SupportSQLiteQuery supportSQLiteQuery = rawSqlQuery;
        // The flow re-runs the query whenever Room sees a write to `passes`, the only table
        // listed; changes to other tables the SQL might read do not trigger it. The false flag
        // runs the read outside a transaction.
        return CoroutinesRoom.createFlow(this.database, false, new String[]{"passes"}, new Callable<List<Pass>>() {
            @Override
            public List<Pass> call() throws Exception {
                // No cancellation signal is passed, and the false flag reads the cursor directly
                // instead of copying it first.
                Cursor query = DBUtil.query(PassDaoImpl.this.database, supportSQLiteQuery, false, null);
                try {
                    // Sized from the row count; a query with no rows returns an empty list, not
                    // null.
                    ArrayList arrayList = new ArrayList(query.getCount());
                    while (query.moveToNext()) {
                        arrayList.add(PassDaoImpl.this.passFromCursor(query));
                    }
                    return arrayList;
                } finally {
                    // Closes the cursor even if mapping a row throws.
                    query.close();
                }
            }
        });
    }

    @Override
    public Object insert(final Pass pass, Continuation<? super Long> continuation) {
        // The true flag has Room run the callable on its transaction executor, and the body also
        // opens an explicit transaction around the write.
        return CoroutinesRoom.execute(this.database, true, new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                PassDaoImpl.this.database.beginTransaction();
                try {
                    // Returns the new row id; when OR IGNORE skips the row, the Android statement
                    // returns -1 instead.
                    long rowId = PassDaoImpl.this.insertAdapter.insertAndReturnId(pass);
                    // Marked successful only after the insert returns; if it throws,
                    // endTransaction rolls the insert back.
                    PassDaoImpl.this.database.setTransactionSuccessful();
                    return rowId;
                } finally {
                    PassDaoImpl.this.database.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object update(final Pass pass, Continuation<? super Integer> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                PassDaoImpl.this.database.beginTransaction();
                try {
                    // handle returns the number of rows changed, 0 when no row has this pass's id
                    // or the update was ignored.
                    int updatedRows = PassDaoImpl.this.updateAdapter.handle(pass) + 0;
                    PassDaoImpl.this.database.setTransactionSuccessful();
                    return updatedRows;
                } finally {
                    PassDaoImpl.this.database.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object deleteAll(Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // Acquired before the transaction and released in finally after endTransaction, so
                // the shared statement goes back to its holder even when the delete fails.
                SupportSQLiteStatement acquire = PassDaoImpl.this.deleteAllStatement.acquire();
                PassDaoImpl.this.database.beginTransaction();
                try {
                    acquire.executeUpdateDelete();
                    PassDaoImpl.this.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    PassDaoImpl.this.database.endTransaction();
                    PassDaoImpl.this.deleteAllStatement.release(acquire);
                }
            }
        }, continuation);
    }

    @Override
    public Object deleteByUserAndActive(final String userId, final boolean isActive, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                SupportSQLiteStatement acquire = PassDaoImpl.this.deleteByUserStatement.acquire();
                String userIdValue = userId;
                // A null user id binds SQL NULL, and in SQLite `user_id = NULL` matches no row, so
                // this call then deletes nothing.
                if (userIdValue == null) {
                    acquire.bindNull(1);
                } else {
                    acquire.bindString(1, userIdValue);
                }
                // true removes only this user's active passes and false only the inactive ones;
                // the other group is kept.
                acquire.bindLong(2, isActive ? 1L : 0L);
                PassDaoImpl.this.database.beginTransaction();
                try {
                    acquire.executeUpdateDelete();
                    PassDaoImpl.this.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    PassDaoImpl.this.database.endTransaction();
                    PassDaoImpl.this.deleteByUserStatement.release(acquire);
                }
            }
        }, continuation);
    }

    @Override
    public Object insertAll(final List<? extends Pass> list, Continuation<? super Unit> continuation) {
        // withTransaction suspends until the block finishes, committing if it completes and
        // rolling back if it throws; the block gets its own continuation, which is passed on to
        // the superclass body.
        return RoomDatabaseKt.withTransaction(this.database, new Function1() {
            @Override
            public final Object invoke(Object blockContinuation) {
                return PassDaoImpl.this.insertAllInTransaction(list, (Continuation) blockContinuation);
            }
        }, continuation);
    }

    @Override
    public Object replaceForUser(final String userId, final List<app.api.model.Pass> passes, final boolean isActive, Continuation<? super Unit> continuation) {
        return RoomDatabaseKt.withTransaction(this.database, new Function1() {
            @Override
            public final Object invoke(Object blockContinuation) {
                return PassDaoImpl.this.replaceInTransaction(userId, passes, isActive, (Continuation) blockContinuation);
            }
        }, continuation);
    }

    @Override
    public Object purgeExpired(Continuation<? super Unit> continuation) {
        // Takes no arguments; everything done by the superclass's purgeExpired runs inside one
        // transaction.
        return RoomDatabaseKt.withTransaction(this.database, new Function1() {
            @Override
            public final Object invoke(Object blockContinuation) {
                return PassDaoImpl.this.purgeExpiredInTransaction((Continuation) blockContinuation);
            }
        }, continuation);
    }

    @Override
    public Object updatePasses(final String userId, final List<app.domain.Pass> passes, final boolean isActive, Continuation<? super Unit> continuation) {
        return RoomDatabaseKt.withTransaction(this.database, new Function1() {
            @Override
            public final Object invoke(Object blockContinuation) {
                return PassDaoImpl.this.updateInTransaction(userId, passes, isActive, (Continuation) blockContinuation);
            }
        }, continuation);
    }
}
