/*
 * Stores and loads StudentBean rows in the Room table tb_student, and keeps each bean's Property
 * in eight extra columns of the same row. The constructor builds three reusable statement helpers
 * on one RoomDatabase: insert, delete by id, and delete every row. Each DAO method wraps its work
 * in a Callable and passes it, with the caller's Continuation, to CoroutinesRoom.execute, which
 * runs the Callable and delivers its result through that Continuation. The three write methods
 * commit only after their statement succeeds. getAll turns every cursor row back into a
 * StudentBean, and builds a Property only when at least one of its columns holds a value.
 */
package cn.pelvolor.takewithone.data;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class StudentDao_Impl implements StudentDao {
  /**
   * Shared by the three statement helpers and by every query, and the transactions are opened on
   * it, so all writes go through this one database.
   */
  private final RoomDatabase __db;

  /**
   * Holds the INSERT statement and its binder; insertAll uses it to write each bean as one row.
   */
  private final EntityInsertionAdapter<StudentBean> __insertionAdapterOfStudentBean;

  /**
   * Deletes by primary value only; used by delete(StudentBean).
   */
  private final EntityDeletionOrUpdateAdapter<StudentBean> __deletionAdapterOfStudentBean;

  /**
   * Reused through acquire and release in deleteAll, so the statement is not compiled again on
   * each call.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public StudentDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // INSERT OR ABORT makes a row that breaks a table constraint throw instead of replacing the
    // existing row; inside insertAll that exception leaves the transaction unmarked, so the whole
    // list is rolled back.
    this.__insertionAdapterOfStudentBean = new EntityInsertionAdapter<StudentBean>(__db) {
      @Override
      public String createQuery() {
        // The 26 placeholders follow this column order exactly, and bind below fills them by
        // position, so adding or reordering a column means changing both places; positions 19 to
        // 26 hold the Property.
        return "INSERT OR ABORT INTO `tb_student` (`birthday`,`cp_function`,`create_dt`,`email`,`has_session_running`,`icon_url`,`name`,`no`,`phone_no`,`id`,`isSelect`,`sex`,`score`,`status`,`private_customer_id`,`private_hr_sensor_id`,`private_hr_sensor_sn`,`session_create_dt`,`property_create_dt`,`height`,`property_id`,`max_hr`,`static_hr`,`property_status`,`user_id`,`weight`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
        public void bind(SupportSQLiteStatement stmt,
                         StudentBean value) {
        // Each nullable String field follows this pattern: NULL when the getter returns null,
        // otherwise the text, so null is not stored as the string "null".
        if (value.getBirthday() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getBirthday());
        }
        if (value.getCp_function() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCp_function());
        }
        if (value.getCreate_dt() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCreate_dt());
        }
        if (value.getEmail() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getEmail());
        }
        // Integer fields are bound directly with bindLong, without a null check.
        stmt.bindLong(5, value.getHas_session_running());
        if (value.getIcon_url() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getIcon_url());
        }
        if (value.getName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getName());
        }
        if (value.getNo() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getNo());
        }
        if (value.getPhone_no() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getPhone_no());
        }
        stmt.bindLong(10, value.getId());
        final int _tmp;
        // SQLite has no boolean type, so true is stored as 1 and false as 0; getAll reads it back
        // as value != 0, so any non-zero value loads as true.
        _tmp = value.isSelect() ? 1 : 0;
        stmt.bindLong(11, _tmp);
        stmt.bindLong(12, value.getSex());
        stmt.bindLong(13, value.getScore());
        stmt.bindLong(14, value.getStatus());
        if (value.getPrivate_customer_id() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getPrivate_customer_id());
        }
        if (value.getPrivate_hr_sensor_id() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getPrivate_hr_sensor_id());
        }
        if (value.getPrivate_hr_sensor_sn() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getPrivate_hr_sensor_sn());
        }
        if (value.getSession_create_dt() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getSession_create_dt());
        }
        // The nested Property is read once; when it is null, all eight of its columns are bound to
        // NULL, which is exactly the case getAll reads back as a null Property.
        final Property _tmpProperty = value.getProperty();
        if (_tmpProperty != null) {
          if (_tmpProperty.getCreate_dt() == null) {
            stmt.bindNull(19);
          } else {
            stmt.bindString(19, _tmpProperty.getCreate_dt());
          }
          stmt.bindLong(20, _tmpProperty.getHeight());
          stmt.bindLong(21, _tmpProperty.getId());
          stmt.bindLong(22, _tmpProperty.getMax_hr());
          stmt.bindLong(23, _tmpProperty.getStatic_hr());
          stmt.bindLong(24, _tmpProperty.getStatus());
          stmt.bindLong(25, _tmpProperty.getUser_id());
          // Weight is bound as a double but read back with getFloat, so values round to float
          // precision on the way back.
          stmt.bindDouble(26, _tmpProperty.getWeight());
        } else {
          stmt.bindNull(19);
          stmt.bindNull(20);
          stmt.bindNull(21);
          stmt.bindNull(22);
          stmt.bindNull(23);
          stmt.bindNull(24);
          stmt.bindNull(25);
          stmt.bindNull(26);
        }
      }
    };
    // Only the id is bound, so a bean whose other fields differ from the stored row still deletes
    // that row as long as the id matches.
    this.__deletionAdapterOfStudentBean = new EntityDeletionOrUpdateAdapter<StudentBean>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `tb_student` WHERE `id` = ?";
      }

      @Override
        public void bind(SupportSQLiteStatement stmt,
                         StudentBean value) {
        // Position 1 is the single id placeholder in the DELETE query above.
        stmt.bindLong(1, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Has no WHERE clause, so every row of tb_student is removed.
        final String _query = "delete from tb_student";
        return _query;
      }
    };
  }

  /**
   * Passing true to execute asks Room to run the Callable in a transaction context; the Object
   * returned is the coroutine result or the suspension marker.
   */
  @Override
  public Object insertAll(final List<StudentBean> students,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The insert runs between beginTransaction and endTransaction, so the list is committed
        // together or not at all; an empty list runs no INSERT and commits no change.
        __db.beginTransaction();
        try {
          __insertionAdapterOfStudentBean.insert(students);
          // This is reached only if every insert succeeded; if any insert throws, endTransaction
          // in finally rolls back the rows already written.
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object delete(final StudentBean student, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // handle returns the affected-row count, which is discarded here, so a bean whose id is
          // not in the table deletes nothing and raises no error.
          __deletionAdapterOfStudentBean.handle(student);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteAll(final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The shared statement is acquired before the transaction and released in finally after
        // endTransaction, so it is returned for reuse even when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
          // Returns the number of deleted rows, which is not used here; an empty table completes
          // without error.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteAll.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object getAll(final Continuation<? super java.util.List<StudentBean>> $completion) {
    // The query has no parameters, so the statement is acquired with zero arguments; it is
    // released in the finally block inside call, not here.
    final String _sql = "select * from tb_student";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // false means the read runs without a transaction, because it is a single SELECT.
    return CoroutinesRoom.execute(__db, false, new Callable<List<StudentBean>>() {
      @Override
      public java.util.List<StudentBean> call() throws Exception {
        // No copy of the cursor and no cancellation signal are used, so the cursor stays open
        // until the finally block closes it.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Each column index is looked up once before the loop, and the lookup throws if the
          // column is missing, so a schema mismatch shows up before any row is read.
          final int _cursorIndexOfBirthday = CursorUtil.getColumnIndexOrThrow(_cursor, "birthday");
          final int _cursorIndexOfCpFunction = CursorUtil.getColumnIndexOrThrow(_cursor, "cp_function");
          final int _cursorIndexOfCreateDt = CursorUtil.getColumnIndexOrThrow(_cursor, "create_dt");
          final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
          final int _cursorIndexOfHasSessionRunning = CursorUtil.getColumnIndexOrThrow(_cursor, "has_session_running");
          final int _cursorIndexOfIconUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "icon_url");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfNo = CursorUtil.getColumnIndexOrThrow(_cursor, "no");
          final int _cursorIndexOfPhoneNo = CursorUtil.getColumnIndexOrThrow(_cursor, "phone_no");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfIsSelect = CursorUtil.getColumnIndexOrThrow(_cursor, "isSelect");
          final int _cursorIndexOfSex = CursorUtil.getColumnIndexOrThrow(_cursor, "sex");
          final int _cursorIndexOfScore = CursorUtil.getColumnIndexOrThrow(_cursor, "score");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfPrivateCustomerId = CursorUtil.getColumnIndexOrThrow(_cursor, "private_customer_id");
          final int _cursorIndexOfPrivateHrSensorId = CursorUtil.getColumnIndexOrThrow(_cursor, "private_hr_sensor_id");
          final int _cursorIndexOfPrivateHrSensorSn = CursorUtil.getColumnIndexOrThrow(_cursor, "private_hr_sensor_sn");
          final int _cursorIndexOfSessionCreateDt = CursorUtil.getColumnIndexOrThrow(_cursor, "session_create_dt");
          // The Property columns carry their own names (property_create_dt, property_id,
          // property_status), so they do not clash with the student's create_dt, id and status;
          // the _1 suffix keeps the two sets of indexes apart.
          final int _cursorIndexOfCreateDt_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "property_create_dt");
          final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
          final int _cursorIndexOfId_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "property_id");
          final int _cursorIndexOfMaxHr = CursorUtil.getColumnIndexOrThrow(_cursor, "max_hr");
          final int _cursorIndexOfStaticHr = CursorUtil.getColumnIndexOrThrow(_cursor, "static_hr");
          final int _cursorIndexOfStatus_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "property_status");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
          final int _cursorIndexOfWeight = CursorUtil.getColumnIndexOrThrow(_cursor, "weight");
          // Sized from the row count; an empty table yields an empty list, never null.
          final java.util.List<StudentBean> _result = new ArrayList<StudentBean>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final StudentBean _item;
            final String _tmpBirthday;
            _tmpBirthday = _cursor.getString(_cursorIndexOfBirthday);
            final String _tmpCp_function;
            _tmpCp_function = _cursor.getString(_cursorIndexOfCpFunction);
            final String _tmpCreate_dt;
            _tmpCreate_dt = _cursor.getString(_cursorIndexOfCreateDt);
            final String _tmpEmail;
            _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
            final int _tmpHas_session_running;
            _tmpHas_session_running = _cursor.getInt(_cursorIndexOfHasSessionRunning);
            final String _tmpIcon_url;
            _tmpIcon_url = _cursor.getString(_cursorIndexOfIconUrl);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpNo;
            _tmpNo = _cursor.getString(_cursorIndexOfNo);
            final String _tmpPhone_no;
            _tmpPhone_no = _cursor.getString(_cursorIndexOfPhoneNo);
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final boolean _tmpIsSelect;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsSelect);
            _tmpIsSelect = _tmp != 0;
            final int _tmpSex;
            _tmpSex = _cursor.getInt(_cursorIndexOfSex);
            final int _tmpScore;
            _tmpScore = _cursor.getInt(_cursorIndexOfScore);
            final int _tmpStatus;
            _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            final String _tmpPrivate_customer_id;
            _tmpPrivate_customer_id = _cursor.getString(_cursorIndexOfPrivateCustomerId);
            final String _tmpPrivate_hr_sensor_id;
            _tmpPrivate_hr_sensor_id = _cursor.getString(_cursorIndexOfPrivateHrSensorId);
            final String _tmpPrivate_hr_sensor_sn;
            _tmpPrivate_hr_sensor_sn = _cursor.getString(_cursorIndexOfPrivateHrSensorSn);
            final String _tmpSession_create_dt;
            _tmpSession_create_dt = _cursor.getString(_cursorIndexOfSessionCreateDt);
            final Property _tmpProperty;
            // Property becomes null only when all eight of its columns are NULL, which matches
            // what bind writes for a null Property; if any one column holds a value (say only
            // weight = 60.5), a Property is built, and the other seven columns are still read with
            // getString and getInt.
            if ((_cursor.isNull(_cursorIndexOfCreateDt_1) && _cursor.isNull(_cursorIndexOfHeight) && _cursor.isNull(_cursorIndexOfId_1) && _cursor.isNull(_cursorIndexOfMaxHr) && _cursor.isNull(_cursorIndexOfStaticHr) && _cursor.isNull(_cursorIndexOfStatus_1) && _cursor.isNull(_cursorIndexOfUserId) && _cursor.isNull(_cursorIndexOfWeight))) {
              _tmpProperty = null;
            } else {
              final String _tmpCreate_dt_1;
              _tmpCreate_dt_1 = _cursor.getString(_cursorIndexOfCreateDt_1);
              final int _tmpHeight;
              _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
              final int _tmpId_1;
              _tmpId_1 = _cursor.getInt(_cursorIndexOfId_1);
              final int _tmpMax_hr;
              _tmpMax_hr = _cursor.getInt(_cursorIndexOfMaxHr);
              final int _tmpStatic_hr;
              _tmpStatic_hr = _cursor.getInt(_cursorIndexOfStaticHr);
              final int _tmpStatus_1;
              _tmpStatus_1 = _cursor.getInt(_cursorIndexOfStatus_1);
              final int _tmpUser_id;
              _tmpUser_id = _cursor.getInt(_cursorIndexOfUserId);
              final float _tmpWeight;
              _tmpWeight = _cursor.getFloat(_cursorIndexOfWeight);
              // Constructor arguments follow Property's parameter order, not the column order of
              // the INSERT, in which create_dt comes first and weight last.
              _tmpProperty = new Property(_tmpCreate_dt_1,_tmpHeight,_tmpId_1,_tmpMax_hr,_tmpStatic_hr,_tmpStatus_1,_tmpUser_id,_tmpWeight);
            }
            // The Property is passed as the 12th argument, between isSelect and sex, even though
            // its columns come after session_create_dt in the table.
            _item = new StudentBean(_tmpBirthday,_tmpCp_function,_tmpCreate_dt,_tmpEmail,_tmpHas_session_running,_tmpIcon_url,_tmpName,_tmpNo,_tmpPhone_no,_tmpId,_tmpIsSelect,_tmpProperty,_tmpSex,_tmpScore,_tmpStatus,_tmpPrivate_customer_id,_tmpPrivate_hr_sensor_id,_tmpPrivate_hr_sensor_sn,_tmpSession_create_dt);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Runs on success and on exception alike, so the cursor is closed and the acquired query
          // statement goes back to Room's pool.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }
}
