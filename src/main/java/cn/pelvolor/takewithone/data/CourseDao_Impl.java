/*
 * Maps CourseInfo objects to rows of the tb_course table and back, exposing insert, update,
 * delete, delete-all and a read as Kotlin suspend calls run through Room's CoroutinesRoom. Each
 * CourseInfo is flattened into 33 columns: seven of its own, 18 from its nested StudentBean user
 * and eight from that user's Property, with the heart-rate list stored as text through
 * DataConverters. The constructor prepares one adapter or shared statement per write. Each write
 * method wraps its adapter call in a begin, setTransactionSuccessful, end sequence on the shared
 * RoomDatabase. The read method reverses the flattening and rebuilds the user and the property
 * only when their columns are not all NULL.
 */
package cn.pelvolor.takewithone.data;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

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
import unnamed.DataConverters;

/**
 * Implements CourseDao. All state is the database handle, the converter and the statement holders
 * set in the constructor, so one instance can serve every call made against the same RoomDatabase.
 */
@SuppressWarnings("unchecked")
public final class CourseDao_Impl implements CourseDao {
  /**
   * Database every adapter and statement is bound to; all transactions in the write methods begin
   * and end on this object.
   */
  private final RoomDatabase __db;

  /**
   * Binds all 33 columns of a CourseInfo for the insert in the constructor, so insert and update
   * store a course the same way.
   */
  private final EntityInsertionAdapter<CourseInfo> __insertionAdapterOfCourseInfo;

  /**
   * The one converter used both when binding datas for insert and update and when reading it back
   * in getAll, so the text written is parsed by the same code that produced it.
   */
  private final DataConverters __courseConverters = new DataConverters();

  /**
   * Deletes by courseId alone; no other field of the passed course affects which row goes.
   */
  private final EntityDeletionOrUpdateAdapter<CourseInfo> __deletionAdapterOfCourseInfo;

  /**
   * Rewrites all 33 columns of the row whose courseId matches the passed course.
   */
  private final EntityDeletionOrUpdateAdapter<CourseInfo> __updateAdapterOfCourseInfo;

  /**
   * Statement for deleteAll, shared between calls: each call acquires it and must release it
   * afterwards.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Only builds the statement holders around the given database; no SQL runs until one of the DAO
   * methods uses them.
   */
  public CourseDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The bind indexes in bind() must stay in step with the column list in createQuery().
    this.__insertionAdapterOfCourseInfo = new EntityInsertionAdapter<CourseInfo>(__db) {
      @Override
      public String createQuery() {
        // The 33 placeholders map by position to the bind indexes below. The user fields take
        // 8..25 and the property fields take 26..33. Reordering this column list without
        // renumbering the binds stores values in the wrong columns. "OR REPLACE" (the DAO's
        // REPLACE strategy) makes a duplicate courseId replace the row.
        return "INSERT OR REPLACE INTO `tb_course` (`courseId`,`isStart`,`startTime`,`datas`,`ck`,`cle`,`updateTime`,`birthday`,`cp_function`,`create_dt`,`email`,`has_session_running`,`icon_url`,`name`,`no`,`phone_no`,`id`,`isSelect`,`sex`,`score`,`status`,`private_customer_id`,`private_hr_sensor_id`,`private_hr_sensor_sn`,`session_create_dt`,`property_create_dt`,`height`,`property_id`,`max_hr`,`static_hr`,`property_status`,`user_id`,`weight`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CourseInfo value) {
        // A null courseId is stored as SQL NULL rather than throwing; strings throughout are
        // guarded the same way because bindString does not take null.
        if (value.getCourseId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getCourseId());
        }
        final int _tmp;
        // Booleans are stored as 1 or 0. getAll treats any nonzero value as true, so a stored 2
        // would also read back as true.
        _tmp = value.isStart() ? 1 : 0;
        stmt.bindLong(2, _tmp);
        stmt.bindLong(3, value.getStartTime());
        final String _tmp_1;
        // The heart-rate list becomes a single text value through the converter; a null result
        // from the converter is written as NULL in column 4.
        _tmp_1 = __courseConverters.fromHeartRateList(value.getDatas());
        if (_tmp_1 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp_1);
        }
        // The float fields ck and cle are widened to double for binding. getAll narrows them back
        // with getFloat, and since float to double is exact, a value such as 0.1f comes back
        // unchanged.
        stmt.bindDouble(5, value.getCk());
        stmt.bindDouble(6, value.getCle());
        stmt.bindLong(7, value.getUpdateTime());
        // The nested user has no table of its own; its fields are spread over columns 8 to 25 of
        // the same row, with its Property in 26 to 33.
        final StudentBean _tmpUser = value.getUser();
        if (_tmpUser != null) {
          if (_tmpUser.getBirthday() == null) {
            stmt.bindNull(8);
          } else {
            stmt.bindString(8, _tmpUser.getBirthday());
          }
          if (_tmpUser.getCp_function() == null) {
            stmt.bindNull(9);
          } else {
            stmt.bindString(9, _tmpUser.getCp_function());
          }
          if (_tmpUser.getCreate_dt() == null) {
            stmt.bindNull(10);
          } else {
            stmt.bindString(10, _tmpUser.getCreate_dt());
          }
          if (_tmpUser.getEmail() == null) {
            stmt.bindNull(11);
          } else {
            stmt.bindString(11, _tmpUser.getEmail());
          }
          // Primitive int fields are bound even when they are 0. This means a non-null user never
          // leaves all of its columns NULL, and getAll relies on that to tell a present user from
          // an absent one.
          stmt.bindLong(12, _tmpUser.getHas_session_running());
          if (_tmpUser.getIcon_url() == null) {
            stmt.bindNull(13);
          } else {
            stmt.bindString(13, _tmpUser.getIcon_url());
          }
          if (_tmpUser.getName() == null) {
            stmt.bindNull(14);
          } else {
            stmt.bindString(14, _tmpUser.getName());
          }
          if (_tmpUser.getNo() == null) {
            stmt.bindNull(15);
          } else {
            stmt.bindString(15, _tmpUser.getNo());
          }
          if (_tmpUser.getPhone_no() == null) {
            stmt.bindNull(16);
          } else {
            stmt.bindString(16, _tmpUser.getPhone_no());
          }
          stmt.bindLong(17, _tmpUser.getId());
          final int _tmp_2;
          _tmp_2 = _tmpUser.isSelect() ? 1 : 0;
          stmt.bindLong(18, _tmp_2);
          stmt.bindLong(19, _tmpUser.getSex());
          stmt.bindLong(20, _tmpUser.getScore());
          stmt.bindLong(21, _tmpUser.getStatus());
          if (_tmpUser.getPrivate_customer_id() == null) {
            stmt.bindNull(22);
          } else {
            stmt.bindString(22, _tmpUser.getPrivate_customer_id());
          }
          if (_tmpUser.getPrivate_hr_sensor_id() == null) {
            stmt.bindNull(23);
          } else {
            stmt.bindString(23, _tmpUser.getPrivate_hr_sensor_id());
          }
          if (_tmpUser.getPrivate_hr_sensor_sn() == null) {
            stmt.bindNull(24);
          } else {
            stmt.bindString(24, _tmpUser.getPrivate_hr_sensor_sn());
          }
          if (_tmpUser.getSession_create_dt() == null) {
            stmt.bindNull(25);
          } else {
            stmt.bindString(25, _tmpUser.getSession_create_dt());
          }
          // Property fields follow the user's in columns 26 to 33; the property_ prefix on some
          // column names keeps them apart from the user's create_dt, id and status.
          final Property _tmpProperty = _tmpUser.getProperty();
          if (_tmpProperty != null) {
            if (_tmpProperty.getCreate_dt() == null) {
              stmt.bindNull(26);
            } else {
              stmt.bindString(26, _tmpProperty.getCreate_dt());
            }
            stmt.bindLong(27, _tmpProperty.getHeight());
            stmt.bindLong(28, _tmpProperty.getId());
            stmt.bindLong(29, _tmpProperty.getMax_hr());
            stmt.bindLong(30, _tmpProperty.getStatic_hr());
            stmt.bindLong(31, _tmpProperty.getStatus());
            stmt.bindLong(32, _tmpProperty.getUser_id());
            stmt.bindDouble(33, _tmpProperty.getWeight());
          } else {
            // With no property, all eight property columns are NULL. getAll sees that and rebuilds
            // the user with a null property.
            stmt.bindNull(26);
            stmt.bindNull(27);
            stmt.bindNull(28);
            stmt.bindNull(29);
            stmt.bindNull(30);
            stmt.bindNull(31);
            stmt.bindNull(32);
            stmt.bindNull(33);
          }
        } else {
          // With no user, all 26 user and property columns are NULL, so getAll rebuilds the course
          // with a null user.
          stmt.bindNull(8);
          stmt.bindNull(9);
          stmt.bindNull(10);
          stmt.bindNull(11);
          stmt.bindNull(12);
          stmt.bindNull(13);
          stmt.bindNull(14);
          stmt.bindNull(15);
          stmt.bindNull(16);
          stmt.bindNull(17);
          stmt.bindNull(18);
          stmt.bindNull(19);
          stmt.bindNull(20);
          stmt.bindNull(21);
          stmt.bindNull(22);
          stmt.bindNull(23);
          stmt.bindNull(24);
          stmt.bindNull(25);
          stmt.bindNull(26);
          stmt.bindNull(27);
          stmt.bindNull(28);
          stmt.bindNull(29);
          stmt.bindNull(30);
          stmt.bindNull(31);
          stmt.bindNull(32);
          stmt.bindNull(33);
        }
      }
    };
    // Delete adapter: only the courseId is bound, into the single WHERE placeholder.
    this.__deletionAdapterOfCourseInfo = new EntityDeletionOrUpdateAdapter<CourseInfo>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `tb_course` WHERE `courseId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CourseInfo value) {
        if (value.getCourseId() == null) {
          // A null courseId binds NULL, and "courseId = NULL" is never true in SQL, so such a call
          // deletes no row.
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getCourseId());
        }
      }
    };
    // Update adapter: placeholders 1 to 33 are bound exactly as in the insert adapter, and
    // placeholder 34 is the WHERE key.
    this.__updateAdapterOfCourseInfo = new EntityDeletionOrUpdateAdapter<CourseInfo>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint conflict throw, which skips setTransactionSuccessful in
        // update() and rolls the transaction back. A courseId that matches no row updates nothing
        // and raises no error.
        return "UPDATE OR ABORT `tb_course` SET `courseId` = ?,`isStart` = ?,`startTime` = ?,`datas` = ?,`ck` = ?,`cle` = ?,`updateTime` = ?,`birthday` = ?,`cp_function` = ?,`create_dt` = ?,`email` = ?,`has_session_running` = ?,`icon_url` = ?,`name` = ?,`no` = ?,`phone_no` = ?,`id` = ?,`isSelect` = ?,`sex` = ?,`score` = ?,`status` = ?,`private_customer_id` = ?,`private_hr_sensor_id` = ?,`private_hr_sensor_sn` = ?,`session_create_dt` = ?,`property_create_dt` = ?,`height` = ?,`property_id` = ?,`max_hr` = ?,`static_hr` = ?,`property_status` = ?,`user_id` = ?,`weight` = ? WHERE `courseId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CourseInfo value) {
        if (value.getCourseId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getCourseId());
        }
        final int _tmp;
        _tmp = value.isStart() ? 1 : 0;
        stmt.bindLong(2, _tmp);
        stmt.bindLong(3, value.getStartTime());
        final String _tmp_1;
        _tmp_1 = __courseConverters.fromHeartRateList(value.getDatas());
        if (_tmp_1 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp_1);
        }
        stmt.bindDouble(5, value.getCk());
        stmt.bindDouble(6, value.getCle());
        stmt.bindLong(7, value.getUpdateTime());
        final StudentBean _tmpUser = value.getUser();
        if (_tmpUser != null) {
          if (_tmpUser.getBirthday() == null) {
            stmt.bindNull(8);
          } else {
            stmt.bindString(8, _tmpUser.getBirthday());
          }
          if (_tmpUser.getCp_function() == null) {
            stmt.bindNull(9);
          } else {
            stmt.bindString(9, _tmpUser.getCp_function());
          }
          if (_tmpUser.getCreate_dt() == null) {
            stmt.bindNull(10);
          } else {
            stmt.bindString(10, _tmpUser.getCreate_dt());
          }
          if (_tmpUser.getEmail() == null) {
            stmt.bindNull(11);
          } else {
            stmt.bindString(11, _tmpUser.getEmail());
          }
          stmt.bindLong(12, _tmpUser.getHas_session_running());
          if (_tmpUser.getIcon_url() == null) {
            stmt.bindNull(13);
          } else {
            stmt.bindString(13, _tmpUser.getIcon_url());
          }
          if (_tmpUser.getName() == null) {
            stmt.bindNull(14);
          } else {
            stmt.bindString(14, _tmpUser.getName());
          }
          if (_tmpUser.getNo() == null) {
            stmt.bindNull(15);
          } else {
            stmt.bindString(15, _tmpUser.getNo());
          }
          if (_tmpUser.getPhone_no() == null) {
            stmt.bindNull(16);
          } else {
            stmt.bindString(16, _tmpUser.getPhone_no());
          }
          stmt.bindLong(17, _tmpUser.getId());
          final int _tmp_2;
          _tmp_2 = _tmpUser.isSelect() ? 1 : 0;
          stmt.bindLong(18, _tmp_2);
          stmt.bindLong(19, _tmpUser.getSex());
          stmt.bindLong(20, _tmpUser.getScore());
          stmt.bindLong(21, _tmpUser.getStatus());
          if (_tmpUser.getPrivate_customer_id() == null) {
            stmt.bindNull(22);
          } else {
            stmt.bindString(22, _tmpUser.getPrivate_customer_id());
          }
          if (_tmpUser.getPrivate_hr_sensor_id() == null) {
            stmt.bindNull(23);
          } else {
            stmt.bindString(23, _tmpUser.getPrivate_hr_sensor_id());
          }
          if (_tmpUser.getPrivate_hr_sensor_sn() == null) {
            stmt.bindNull(24);
          } else {
            stmt.bindString(24, _tmpUser.getPrivate_hr_sensor_sn());
          }
          if (_tmpUser.getSession_create_dt() == null) {
            stmt.bindNull(25);
          } else {
            stmt.bindString(25, _tmpUser.getSession_create_dt());
          }
          final Property _tmpProperty = _tmpUser.getProperty();
          if (_tmpProperty != null) {
            if (_tmpProperty.getCreate_dt() == null) {
              stmt.bindNull(26);
            } else {
              stmt.bindString(26, _tmpProperty.getCreate_dt());
            }
            stmt.bindLong(27, _tmpProperty.getHeight());
            stmt.bindLong(28, _tmpProperty.getId());
            stmt.bindLong(29, _tmpProperty.getMax_hr());
            stmt.bindLong(30, _tmpProperty.getStatic_hr());
            stmt.bindLong(31, _tmpProperty.getStatus());
            stmt.bindLong(32, _tmpProperty.getUser_id());
            stmt.bindDouble(33, _tmpProperty.getWeight());
          } else {
            stmt.bindNull(26);
            stmt.bindNull(27);
            stmt.bindNull(28);
            stmt.bindNull(29);
            stmt.bindNull(30);
            stmt.bindNull(31);
            stmt.bindNull(32);
            stmt.bindNull(33);
          }
        } else {
          stmt.bindNull(8);
          stmt.bindNull(9);
          stmt.bindNull(10);
          stmt.bindNull(11);
          stmt.bindNull(12);
          stmt.bindNull(13);
          stmt.bindNull(14);
          stmt.bindNull(15);
          stmt.bindNull(16);
          stmt.bindNull(17);
          stmt.bindNull(18);
          stmt.bindNull(19);
          stmt.bindNull(20);
          stmt.bindNull(21);
          stmt.bindNull(22);
          stmt.bindNull(23);
          stmt.bindNull(24);
          stmt.bindNull(25);
          stmt.bindNull(26);
          stmt.bindNull(27);
          stmt.bindNull(28);
          stmt.bindNull(29);
          stmt.bindNull(30);
          stmt.bindNull(31);
          stmt.bindNull(32);
          stmt.bindNull(33);
        }
        // The WHERE key is the same courseId just bound to column 1, so the row keeps its key. If
        // a caller changes courseId on the object, the update targets the new value and finds no
        // old row to change.
        if (value.getCourseId() == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindString(34, value.getCourseId());
        }
      }
    };
    // Deletes every row of tb_course with no WHERE clause and no parameters to bind.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from tb_course";
        return _query;
      }
    };
  }

  /**
   * The Continuation parameter and Object result are how a Kotlin suspend function looks from
   * Java; CoroutinesRoom.execute returns either Unit or a suspension marker.
   */
  @Override
  public Object insert(final CourseInfo course, Continuation<? super Unit> continuation) {
    // The insert runs inside an explicit transaction. If insert throws, setTransactionSuccessful
    // is skipped and endTransaction rolls the work back.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfCourseInfo.insert(course);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * Removes the row matching course's courseId inside a transaction. handle returns the number of
   * rows affected, which is discarded here, so deleting a missing row is silent.
   */
  @Override
  public Object delete(final CourseInfo course, Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // handle binds courseId and executes the DELETE; an exception skips
          // setTransactionSuccessful and the finally block rolls the delete back.
          __deletionAdapterOfCourseInfo.handle(course);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * Overwrites the stored row for course's courseId inside a transaction. The affected-row count
   * from handle is discarded, so callers cannot tell whether any row matched.
   */
  @Override
  public Object update(final CourseInfo course, Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // Binds all 34 placeholders and runs the UPDATE; a failure skips
          // setTransactionSuccessful and the finally block rolls it back.
          __updateAdapterOfCourseInfo.handle(course);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * Empties tb_course inside a transaction using the shared prepared statement.
   */
  @Override
  public Object deleteAll(Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The statement is taken before the transaction begins and is handed back in the finally
        // block after endTransaction, so it returns for reuse even when execute throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
          _stmt.execute();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteAll.release(_stmt);
        }
      }
    }, continuation);
  }

  /**
   * Reads courses back into CourseInfo objects, rebuilding the nested user and property from the
   * flattened columns.
   */
  @Override
  public Object getAll(Continuation<? super List<CourseInfo>> continuation) {
    // The LIMIT 1 means the returned list holds at most one course despite the method name; an
    // empty table yields an empty list.
    final String _sql = "select * from tb_course limit 1";
    // Zero bind arguments. The query object is acquired on the calling thread and released in the
    // callable's finally block once the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // false means no wrapping transaction is opened, as the work is a single SELECT.
    return CoroutinesRoom.execute(__db, false, new Callable<List<CourseInfo>>() {
      @Override
      public List<CourseInfo> call() throws Exception {
        // No cancellation signal is passed, and false means the cursor is not copied into memory
        // first.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are found by name rather than position, so the order of columns in the table
          // does not have to match this list.
          final int _cursorIndexOfCourseId = CursorUtil.getColumnIndex(_cursor, "courseId");
          final int _cursorIndexOfIsStart = CursorUtil.getColumnIndex(_cursor, "isStart");
          final int _cursorIndexOfStartTime = CursorUtil.getColumnIndex(_cursor, "startTime");
          final int _cursorIndexOfDatas = CursorUtil.getColumnIndex(_cursor, "datas");
          final int _cursorIndexOfCk = CursorUtil.getColumnIndex(_cursor, "ck");
          final int _cursorIndexOfCle = CursorUtil.getColumnIndex(_cursor, "cle");
          final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndex(_cursor, "updateTime");
          final int _cursorIndexOfBirthday = CursorUtil.getColumnIndex(_cursor, "birthday");
          final int _cursorIndexOfCpFunction = CursorUtil.getColumnIndex(_cursor, "cp_function");
          final int _cursorIndexOfCreateDt = CursorUtil.getColumnIndex(_cursor, "create_dt");
          final int _cursorIndexOfEmail = CursorUtil.getColumnIndex(_cursor, "email");
          final int _cursorIndexOfHasSessionRunning = CursorUtil.getColumnIndex(_cursor, "has_session_running");
          final int _cursorIndexOfIconUrl = CursorUtil.getColumnIndex(_cursor, "icon_url");
          final int _cursorIndexOfName = CursorUtil.getColumnIndex(_cursor, "name");
          final int _cursorIndexOfNo = CursorUtil.getColumnIndex(_cursor, "no");
          final int _cursorIndexOfPhoneNo = CursorUtil.getColumnIndex(_cursor, "phone_no");
          final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
          final int _cursorIndexOfIsSelect = CursorUtil.getColumnIndex(_cursor, "isSelect");
          final int _cursorIndexOfSex = CursorUtil.getColumnIndex(_cursor, "sex");
          final int _cursorIndexOfScore = CursorUtil.getColumnIndex(_cursor, "score");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndex(_cursor, "status");
          final int _cursorIndexOfPrivateCustomerId = CursorUtil.getColumnIndex(_cursor, "private_customer_id");
          final int _cursorIndexOfPrivateHrSensorId = CursorUtil.getColumnIndex(_cursor, "private_hr_sensor_id");
          final int _cursorIndexOfPrivateHrSensorSn = CursorUtil.getColumnIndex(_cursor, "private_hr_sensor_sn");
          final int _cursorIndexOfSessionCreateDt = CursorUtil.getColumnIndex(_cursor, "session_create_dt");
          // The _1 suffixes mark the Property columns whose field names clash with the user's:
          // property_create_dt, property_id and property_status.
          final int _cursorIndexOfCreateDt_1 = CursorUtil.getColumnIndex(_cursor, "property_create_dt");
          final int _cursorIndexOfHeight = CursorUtil.getColumnIndex(_cursor, "height");
          final int _cursorIndexOfId_1 = CursorUtil.getColumnIndex(_cursor, "property_id");
          final int _cursorIndexOfMaxHr = CursorUtil.getColumnIndex(_cursor, "max_hr");
          final int _cursorIndexOfStaticHr = CursorUtil.getColumnIndex(_cursor, "static_hr");
          final int _cursorIndexOfStatus_1 = CursorUtil.getColumnIndex(_cursor, "property_status");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndex(_cursor, "user_id");
          final int _cursorIndexOfWeight = CursorUtil.getColumnIndex(_cursor, "weight");
          // The cursor's row count only sizes the list up front; rows are still added one at a
          // time in the loop.
          final List<CourseInfo> _result = new ArrayList<CourseInfo>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final CourseInfo _item;
            final String _tmpCourseId;
            _tmpCourseId = _cursor.getString(_cursorIndexOfCourseId);
            final boolean _tmpIsStart;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsStart);
            // Reverses the 1 or 0 encoding from the adapters: any nonzero value becomes true.
            _tmpIsStart = _tmp != 0;
            final long _tmpStartTime;
            _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
            final CopyOnWriteArrayList<HeartRateBean> _tmpDatas;
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfDatas);
            // Turns the stored text back into the heart-rate list through the same converter that
            // wrote it.
            _tmpDatas = __courseConverters.toHeartRateList(_tmp_1);
            final float _tmpCk;
            _tmpCk = _cursor.getFloat(_cursorIndexOfCk);
            final float _tmpCle;
            _tmpCle = _cursor.getFloat(_cursorIndexOfCle);
            final long _tmpUpdateTime;
            _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
            final StudentBean _tmpUser;
            // A user is built unless every one of its 26 columns, property included, is NULL.
            // Because the adapters always bind the user's int fields, a course saved with a user
            // reads back with one, and a course saved with null user reads back with null.
            if (!(_cursor.isNull(_cursorIndexOfBirthday) && _cursor.isNull(_cursorIndexOfCpFunction) && _cursor.isNull(_cursorIndexOfCreateDt) && _cursor.isNull(_cursorIndexOfEmail) && _cursor.isNull(_cursorIndexOfHasSessionRunning) && _cursor.isNull(_cursorIndexOfIconUrl) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfNo) && _cursor.isNull(_cursorIndexOfPhoneNo) && _cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfIsSelect) && _cursor.isNull(_cursorIndexOfSex) && _cursor.isNull(_cursorIndexOfScore) && _cursor.isNull(_cursorIndexOfStatus) && _cursor.isNull(_cursorIndexOfPrivateCustomerId) && _cursor.isNull(_cursorIndexOfPrivateHrSensorId) && _cursor.isNull(_cursorIndexOfPrivateHrSensorSn) && _cursor.isNull(_cursorIndexOfSessionCreateDt) && _cursor.isNull(_cursorIndexOfCreateDt_1) && _cursor.isNull(_cursorIndexOfHeight) && _cursor.isNull(_cursorIndexOfId_1) && _cursor.isNull(_cursorIndexOfMaxHr) && _cursor.isNull(_cursorIndexOfStaticHr) && _cursor.isNull(_cursorIndexOfStatus_1) && _cursor.isNull(_cursorIndexOfUserId) && _cursor.isNull(_cursorIndexOfWeight))) {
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
              final int _tmp_2;
              _tmp_2 = _cursor.getInt(_cursorIndexOfIsSelect);
              _tmpIsSelect = _tmp_2 != 0;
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
              // The same test on the eight property columns alone: a user saved without a property
              // has all eight NULL and gets a null property here.
              if (!(_cursor.isNull(_cursorIndexOfCreateDt_1) && _cursor.isNull(_cursorIndexOfHeight) && _cursor.isNull(_cursorIndexOfId_1) && _cursor.isNull(_cursorIndexOfMaxHr) && _cursor.isNull(_cursorIndexOfStaticHr) && _cursor.isNull(_cursorIndexOfStatus_1) && _cursor.isNull(_cursorIndexOfUserId) && _cursor.isNull(_cursorIndexOfWeight))) {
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
                // Arguments follow Property's constructor order; they are matched by position, so
                // swapping two int arguments would compile and silently mix up fields.
                _tmpProperty = new Property(_tmpCreate_dt_1,_tmpHeight,_tmpId_1,_tmpMax_hr,_tmpStatic_hr,_tmpStatus_1,_tmpUser_id,_tmpWeight);
              } else {
                _tmpProperty = null;
              }
              // The property is passed between isSelect and sex, which is not the column order; as
              // with Property, the arguments match by position only.
              _tmpUser = new StudentBean(_tmpBirthday,_tmpCp_function,_tmpCreate_dt,_tmpEmail,_tmpHas_session_running,_tmpIcon_url,_tmpName,_tmpNo,_tmpPhone_no,_tmpId,_tmpIsSelect,_tmpProperty,_tmpSex,_tmpScore,_tmpStatus,_tmpPrivate_customer_id,_tmpPrivate_hr_sensor_id,_tmpPrivate_hr_sensor_sn,_tmpSession_create_dt);
            } else {
              _tmpUser = null;
            }
            // Course fields come back in constructor order, with the user built above or null.
            _item = new CourseInfo(_tmpCourseId,_tmpIsStart,_tmpStartTime,_tmpDatas,_tmpCk,_tmpCle,_tmpUpdateTime,_tmpUser);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed before the query object is released, and both run even if mapping
          // a row throws.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }
}
