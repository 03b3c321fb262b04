/*
 * Maps HeartDeviceBean to table tb_heartdevice. Writes go through an insertion adapter, a
 * delete-by-id adapter or a shared delete-all statement, each wrapped in its own transaction.
 * getAll runs a plain select and fills each bean through its setters, column by column. The
 * constructor builds the adapters and statement once; every call reuses them against the same
 * database.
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

/**
 * Room-style DAO over table tb_heartdevice, in the form of the other generated DAOs: every
 * operation runs through CoroutinesRoom.execute. mUser is not a column, so a bean read back has
 * mUser null.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class HeartDeviceDao_Impl implements HeartDeviceDao {
  // The database every statement is compiled on and every transaction begins on.
  private final RoomDatabase __db;

  // Uses INSERT OR ABORT. A row that breaks a table constraint throws, and because insertAll wraps
  // the batch in one transaction, no bean of that call is kept.
  private final EntityInsertionAdapter<HeartDeviceBean> __insertionAdapterOfHeartDeviceBean;

  private final EntityDeletionOrUpdateAdapter<HeartDeviceBean> __deletionAdapterOfHeartDeviceBean;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public HeartDeviceDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfHeartDeviceBean = new EntityInsertionAdapter<HeartDeviceBean>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `tb_heartdevice` (`current_customer_id`,`id`,`in_venue_no`,`private_customer_id`,`sn`,`isSelect`,`curHr`,`curCal`,`curCk`,`curPecent`,`address`,`status`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HeartDeviceBean value) {
        // Placeholders are bound in the order of the column list: 1 is current_customer_id and 12
        // is status. Null strings are bound as SQL NULL rather than passed to bindString.
        stmt.bindLong(1, value.getCurrent_customer_id());
        stmt.bindLong(2, value.getId());
        if (value.getIn_venue_no() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getIn_venue_no());
        }
        stmt.bindLong(4, value.getPrivate_customer_id());
        if (value.getSn() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getSn());
        }
        final int _tmp;
        // Booleans are stored as 1 or 0; getAll reads any nonzero value back as true.
        _tmp = value.isSelect() ? 1 : 0;
        stmt.bindLong(6, _tmp);
        stmt.bindLong(7, value.getCurHr());
        // curCal and curCk are stored with bindDouble but read back with getFloat, so they return
        // at float precision.
        stmt.bindDouble(8, value.getCurCal());
        stmt.bindDouble(9, value.getCurCk());
        stmt.bindLong(10, value.getCurPecent());
        if (value.getAddress() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getAddress());
        }
        stmt.bindLong(12, value.getStatus());
      }
    };
    this.__deletionAdapterOfHeartDeviceBean = new EntityDeletionOrUpdateAdapter<HeartDeviceBean>(__db) {
      @Override
      public String createQuery() {
        // Matches on id alone; the bean's other fields are ignored, and an id not in the table
        // deletes nothing.
        return "DELETE FROM `tb_heartdevice` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HeartDeviceBean value) {
        stmt.bindLong(1, value.getId());
      }
    };
    // Compiled once and shared; every acquire is paired with a release in deleteAll.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from tb_heartdevice";
        return _query;
      }
    };
  }

  @Override
  public Object insertAll(final List<HeartDeviceBean> heartDeviceBeans,
      final Continuation<? super Unit> $completion) {
    // true runs the callable on Room's transaction dispatcher; the callable still opens its own
    // transaction.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // If insert throws, setTransactionSuccessful is skipped and endTransaction rolls back, so
        // either all beans are kept or none.
        __db.beginTransaction();
        try {
          __insertionAdapterOfHeartDeviceBean.insert(heartDeviceBeans);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object insertAll(final HeartDeviceBean[] heartDeviceBeans,
      final Continuation<? super Unit> $completion) {
    // The array form behaves the same way, all or nothing.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfHeartDeviceBean.insert(heartDeviceBeans);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object delete(final HeartDeviceBean heartDeviceBean,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // handle runs the delete for one bean; a bean whose id is absent changes no row.
          __deletionAdapterOfHeartDeviceBean.handle(heartDeviceBean);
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
        // Acquired before the transaction and released in finally after it ends, so the shared
        // statement comes back even when executeUpdateDelete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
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
  public Object getAll(final Continuation<? super List<HeartDeviceBean>> $completion) {
    final String _sql = "select * from tb_heartdevice";
    // A pooled query with no arguments, released in the finally block below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // false: the read runs without a transaction.
    return CoroutinesRoom.execute(__db, false, new Callable<List<HeartDeviceBean>>() {
      @Override
      public List<HeartDeviceBean> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Indexes are looked up by name, so a column missing from the table throws here instead
          // of shifting values into the wrong fields.
          final int _cursorIndexOfCurrentCustomerId = CursorUtil.getColumnIndexOrThrow(_cursor, "current_customer_id");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfInVenueNo = CursorUtil.getColumnIndexOrThrow(_cursor, "in_venue_no");
          final int _cursorIndexOfPrivateCustomerId = CursorUtil.getColumnIndexOrThrow(_cursor, "private_customer_id");
          final int _cursorIndexOfSn = CursorUtil.getColumnIndexOrThrow(_cursor, "sn");
          final int _cursorIndexOfIsSelect = CursorUtil.getColumnIndexOrThrow(_cursor, "isSelect");
          final int _cursorIndexOfCurHr = CursorUtil.getColumnIndexOrThrow(_cursor, "curHr");
          final int _cursorIndexOfCurCal = CursorUtil.getColumnIndexOrThrow(_cursor, "curCal");
          final int _cursorIndexOfCurCk = CursorUtil.getColumnIndexOrThrow(_cursor, "curCk");
          final int _cursorIndexOfCurPecent = CursorUtil.getColumnIndexOrThrow(_cursor, "curPecent");
          final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          // Sized to the row count; an empty table yields an empty list, never null.
          final List<HeartDeviceBean> _result = new ArrayList<HeartDeviceBean>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final HeartDeviceBean _item;
            _item = new HeartDeviceBean();
            final int _tmpCurrent_customer_id;
            _tmpCurrent_customer_id = _cursor.getInt(_cursorIndexOfCurrentCustomerId);
            _item.setCurrent_customer_id(_tmpCurrent_customer_id);
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item.setId(_tmpId);
            final String _tmpIn_venue_no;
            // getString gives null for a NULL column, so null strings written by insertAll come
            // back as null.
            _tmpIn_venue_no = _cursor.getString(_cursorIndexOfInVenueNo);
            _item.setIn_venue_no(_tmpIn_venue_no);
            final int _tmpPrivate_customer_id;
            _tmpPrivate_customer_id = _cursor.getInt(_cursorIndexOfPrivateCustomerId);
            _item.setPrivate_customer_id(_tmpPrivate_customer_id);
            final String _tmpSn;
            _tmpSn = _cursor.getString(_cursorIndexOfSn);
            _item.setSn(_tmpSn);
            final boolean _tmpIsSelect;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsSelect);
            _tmpIsSelect = _tmp != 0;
            _item.setSelect(_tmpIsSelect);
            final int _tmpCurHr;
            _tmpCurHr = _cursor.getInt(_cursorIndexOfCurHr);
            _item.setCurHr(_tmpCurHr);
            final float _tmpCurCal;
            _tmpCurCal = _cursor.getFloat(_cursorIndexOfCurCal);
            _item.setCurCal(_tmpCurCal);
            final float _tmpCurCk;
            _tmpCurCk = _cursor.getFloat(_cursorIndexOfCurCk);
            _item.setCurCk(_tmpCurCk);
            final int _tmpCurPecent;
            _tmpCurPecent = _cursor.getInt(_cursorIndexOfCurPecent);
            _item.setCurPecent(_tmpCurPecent);
            final String _tmpAddress;
            _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
            _item.setAddress(_tmpAddress);
            final int _tmpStatus;
            _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            _item.setStatus(_tmpStatus);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed and the query returned to the pool even when mapping throws.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }
}
