/*
 * Stores, removes and lists `Venue` records in the SQLite table `tb_venue` through Room, with each
 * public method suspending through a `Continuation`. The constructor builds three statement
 * holders once: a 48-column insert, a delete by `id`, and a delete of all rows. `insertAll`,
 * `delete` and `deleteAll` each run one write transaction with them, and `getAll` runs a fresh
 * select and maps every row back into a `Venue`. The nested `Address` is flattened into the last
 * six columns on write and rebuilt from them on read. A single `DataConverters` instance turns
 * `rules_no` into one column value and back.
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
import unnamed.DataConverters;

/**
 * Implements `VenueDao` on top of one `RoomDatabase`; every statement holder and the converter
 * belong to this instance and are reused across calls.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class VenueDao_Impl implements VenueDao {
    // Database that every adapter and statement below is bound to, and that each method opens its
    // transactions and queries on.
    public final RoomDatabase __db;

    // Prepared insert for whole `Venue` objects; its SQL and its bind positions must stay in step
    // with each other, as set up in the constructor.
    public final EntityInsertionAdapter<Venue> __insertionAdapterOfVenue;

    // Prepared delete that uses only the entity's `id` to find the row to remove.
    public final EntityDeletionOrUpdateAdapter<Venue> __deletionAdapterOfVenue;

    // Shared statement for emptying the table; it must be acquired and released around each use so
    // the next call can reuse it.
    public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    // Held as an instance so the insert binder and `getAll` use the same conversion both ways for
    // `rules_no`.
    public final DataConverters __converters = new DataConverters();

    // Builds the three statement holders against the given database; the SQL strings are fixed
    // here and only compiled when the holders are first used.
    public VenueDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfVenue = new EntityInsertionAdapter<Venue>(__db) {
            @Override
            public String createQuery() {
                // Columns are listed in the same order as the `?` marks, 48 in all, and `bind`
                // fills them by position. `OR ABORT` makes a row whose `id` already exists fail
                // with a constraint error instead of replacing it.
                return "INSERT OR ABORT INTO `tb_venue` (`allow_pt_session_num`,`area_no`,`bg_url`,`compate_dt`,`compate_phone_nos`,`contact_info`,`create_dt`,`create_user_id`,`display_device_no`,`fix_way_no`,`href`,`id`,`introduce`,`venue_abroad`,`venue_strengthstep`,`isrun`,`kind_no`,`lang`,`logo_url`,`member_no`,`name`,`open_date`,`operate_name`,`operate_phone_no`,`public_type_no`,`remark`,`rules_no`,`runnum`,`saasid`,`seller_name`,`service_key`,`status`,`status_no`,`super_wechat`,`theme_ix`,`timed_end_sessions`,`trade_channel_no`,`trade_package_no`,`type_no`,`user_is_admin`,`venue_together_id`,`wechat_public_qr_url`,`city`,`cityCode`,`detail`,`province`,`provinceCode`,`address_id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Venue value) {
                // Numeric properties are bound with `bindLong` directly. Each nullable string goes
                // through a null check first, because binding a null string is not allowed; a null
                // becomes SQL NULL instead.
                stmt.bindLong(1, value.getAllow_pt_session_num());
                if (value.getArea_no() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getArea_no());
                }
                if (value.getBg_url() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getBg_url());
                }
                if (value.getCompate_dt() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getCompate_dt());
                }
                if (value.getCompate_phone_nos() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getCompate_phone_nos());
                }
                if (value.getContact_info() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getContact_info());
                }
                if (value.getCreate_dt() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getCreate_dt());
                }
                stmt.bindLong(8, value.getCreate_user_id());
                if (value.getDisplay_device_no() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getDisplay_device_no());
                }
                if (value.getFix_way_no() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getFix_way_no());
                }
                if (value.getHref() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getHref());
                }
                // The `id` is always bound as a value, so the insert stores whatever key the
                // object carries rather than letting the table assign one.
                stmt.bindLong(12, value.getId());
                if (value.getIntroduce() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getIntroduce());
                }
                // Getter names and column names differ here: `getIsabroad` fills `venue_abroad`
                // and `getIsstrengthsteps` fills `venue_strengthstep`, so renaming either side
                // means changing the other and the read mapping in `getAll`.
                stmt.bindLong(14, value.getIsabroad());
                stmt.bindLong(15, value.getIsstrengthsteps());
                stmt.bindLong(16, value.getIsrun());
                if (value.getKind_no() == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, value.getKind_no());
                }
                if (value.getLang() == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, value.getLang());
                }
                if (value.getLogo_url() == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindString(19, value.getLogo_url());
                }
                if (value.getMember_no() == null) {
                    stmt.bindNull(20);
                } else {
                    stmt.bindString(20, value.getMember_no());
                }
                if (value.getName() == null) {
                    stmt.bindNull(21);
                } else {
                    stmt.bindString(21, value.getName());
                }
                if (value.getOpen_date() == null) {
                    stmt.bindNull(22);
                } else {
                    stmt.bindString(22, value.getOpen_date());
                }
                if (value.getOperate_name() == null) {
                    stmt.bindNull(23);
                } else {
                    stmt.bindString(23, value.getOperate_name());
                }
                if (value.getOperate_phone_no() == null) {
                    stmt.bindNull(24);
                } else {
                    stmt.bindString(24, value.getOperate_phone_no());
                }
                if (value.getPublic_type_no() == null) {
                    stmt.bindNull(25);
                } else {
                    stmt.bindString(25, value.getPublic_type_no());
                }
                if (value.getRemark() == null) {
                    stmt.bindNull(26);
                } else {
                    stmt.bindString(26, value.getRemark());
                }
                // The list in `rules_no` is turned into a single string by the shared converter.
                // If the converter returns null, column 27 stores NULL, and `getAll` passes that
                // value back through `toStringList`.
                final String _tmp = __converters.fromStringList(value.getRules_no());
                if (_tmp == null) {
                    stmt.bindNull(27);
                } else {
                    stmt.bindString(27, _tmp);
                }
                // Positions 28 and 29 carry `runnum` and `saasid`; every position from here on
                // still has to match the column list in `createQuery`.
                stmt.bindLong(28, value.getRunnum());
                stmt.bindLong(29, value.getSaasid());
                if (value.getSeller_name() == null) {
                    stmt.bindNull(30);
                } else {
                    stmt.bindString(30, value.getSeller_name());
                }
                if (value.getService_key() == null) {
                    stmt.bindNull(31);
                } else {
                    stmt.bindString(31, value.getService_key());
                }
                stmt.bindLong(32, value.getStatus());
                if (value.getStatus_no() == null) {
                    stmt.bindNull(33);
                } else {
                    stmt.bindString(33, value.getStatus_no());
                }
                if (value.getSuper_wechat() == null) {
                    stmt.bindNull(34);
                } else {
                    stmt.bindString(34, value.getSuper_wechat());
                }
                stmt.bindLong(35, value.getTheme_ix());
                if (value.getTimed_end_sessions() == null) {
                    stmt.bindNull(36);
                } else {
                    stmt.bindString(36, value.getTimed_end_sessions());
                }
                if (value.getTrade_channel_no() == null) {
                    stmt.bindNull(37);
                } else {
                    stmt.bindString(37, value.getTrade_channel_no());
                }
                if (value.getTrade_package_no() == null) {
                    stmt.bindNull(38);
                } else {
                    stmt.bindString(38, value.getTrade_package_no());
                }
                if (value.getType_no() == null) {
                    stmt.bindNull(39);
                } else {
                    stmt.bindString(39, value.getType_no());
                }
                stmt.bindLong(40, value.getUser_is_admin());
                stmt.bindLong(41, value.getVenue_together_id());
                if (value.getWechat_public_qr_url() == null) {
                    stmt.bindNull(42);
                } else {
                    stmt.bindString(42, value.getWechat_public_qr_url());
                }
                // The embedded `Address` fills positions 43–48. A null address binds NULL to all
                // six columns, which is exactly what `getAll` treats as having no address.
                final Address _tmpAddress = value.getAddress();
                if (_tmpAddress != null) {
                    if (_tmpAddress.getCity() == null) {
                        stmt.bindNull(43);
                    } else {
                        stmt.bindString(43, _tmpAddress.getCity());
                    }
                    if (_tmpAddress.getCityCode() == null) {
                        stmt.bindNull(44);
                    } else {
                        stmt.bindString(44, _tmpAddress.getCityCode());
                    }
                    if (_tmpAddress.getDetail() == null) {
                        stmt.bindNull(45);
                    } else {
                        stmt.bindString(45, _tmpAddress.getDetail());
                    }
                    if (_tmpAddress.getProvince() == null) {
                        stmt.bindNull(46);
                    } else {
                        stmt.bindString(46, _tmpAddress.getProvince());
                    }
                    if (_tmpAddress.getProvinceCode() == null) {
                        stmt.bindNull(47);
                    } else {
                        stmt.bindString(47, _tmpAddress.getProvinceCode());
                    }
                    // The address `id` is bound as a number, so any non-null address leaves
                    // `address_id` non-null. This keeps `getAll` from reading such a row back as a
                    // null address, even when every string field of the address is null.
                    stmt.bindLong(48, _tmpAddress.getId());
                } else {
                    // With no address, all six embedded columns are NULL; for example, a `Venue`
                    // saved with `address == null` reads back with `address == null`.
                    stmt.bindNull(43);
                    stmt.bindNull(44);
                    stmt.bindNull(45);
                    stmt.bindNull(46);
                    stmt.bindNull(47);
                    stmt.bindNull(48);
                }
            }
        };
        this.__deletionAdapterOfVenue = new EntityDeletionOrUpdateAdapter<Venue>(__db) {
            @Override
            public String createQuery() {
                // Only the primary key decides which row is removed. A `Venue` whose `id` matches
                // no row deletes nothing and raises no error.
                return "DELETE FROM `tb_venue` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Venue value) {
                // Only the `id` is bound; every other property of the passed object is ignored.
                stmt.bindLong(1, value.getId());
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Has no `WHERE` clause and no arguments, so one shared statement can serve every
                // call.
                final String _query = "delete from tb_venue";
                return _query;
            }
        };
    }

    // Inserts the whole list as one unit: either every row is stored or, on any failure, none are.
    // An empty list commits an empty transaction and changes nothing.
    @Override
    public Object insertAll(final List<Venue> venues, Continuation<? super Unit> continuation) {
        // The `true` flag makes Room run the callable as a transactional write on its own
        // dispatcher rather than on the caller's thread; the returned `Object` is the coroutine
        // result or a suspension marker.
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // The explicit transaction wraps all per-row inserts, so one failing `INSERT OR
                // ABORT` rolls back the rows inserted before it in the same call.
                __db.beginTransaction();
                try {
                    // The adapter binds and executes its insert once per element, in list order.
                    __insertionAdapterOfVenue.insert(venues);
                    // Reached only if every insert succeeded; any exception skips it, and
                    // `endTransaction` then rolls back instead of committing.
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    // Runs on both the success and the failure path, so the transaction is always
                    // closed and the exception, if any, still propagates to the caller.
                    __db.endTransaction();
                }
            }
        }, continuation);
    }

    // Removes the single row whose `id` equals `venue`'s, inside its own write transaction.
    @Override
    public Object delete(final Venue venue, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                __db.beginTransaction();
                try {
                    // `handle` binds the `id` and runs the delete; the number of affected rows it
                    // reports is not used here.
                    __deletionAdapterOfVenue.handle(venue);
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, continuation);
    }

    // Empties `tb_venue` in one transaction using the shared prepared statement.
    @Override
    public Object deleteAll(Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // The statement is taken before the transaction starts and handed back in
                // `finally`, so it is returned even if the delete throws.
                final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
                __db.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                    // Released after `endTransaction`, which lets the shared holder hand the same
                    // compiled statement to the next `deleteAll` call.
                    __preparedStmtOfDeleteAll.release(_stmt);
                }
            }
        }, continuation);
    }

    // Reads every row of `tb_venue` into a new list of `Venue` objects; the list is empty when the
    // table has no rows.
    @Override
    public Object getAll(Continuation<? super List<Venue>> continuation) {
        final String _sql = "select * from tb_venue";
        // The query is acquired with zero bind arguments because the SQL has no `?`; it is
        // released in the `finally` below once the cursor is done.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // `false` marks this as a plain read, so Room runs it on its query dispatcher without
        // opening a write transaction.
        return CoroutinesRoom.execute(__db, false, new Callable<List<Venue>>() {
            @Override
            public List<Venue> call() throws Exception {
                // Runs the select without copying the cursor and without a cancellation signal;
                // the cursor is closed in `finally`.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // Each column index is looked up by name once, before the loop, so the mapping
                    // does not depend on the column order of `select *`. A missing column throws
                    // at this point instead of producing a half-filled object.
                    final int _cursorIndexOfAllowPtSessionNum = CursorUtil.getColumnIndexOrThrow(_cursor, "allow_pt_session_num");
                    final int _cursorIndexOfAreaNo = CursorUtil.getColumnIndexOrThrow(_cursor, "area_no");
                    final int _cursorIndexOfBgUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "bg_url");
                    final int _cursorIndexOfCompateDt = CursorUtil.getColumnIndexOrThrow(_cursor, "compate_dt");
                    final int _cursorIndexOfCompatePhoneNos = CursorUtil.getColumnIndexOrThrow(_cursor, "compate_phone_nos");
                    final int _cursorIndexOfContactInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "contact_info");
                    final int _cursorIndexOfCreateDt = CursorUtil.getColumnIndexOrThrow(_cursor, "create_dt");
                    final int _cursorIndexOfCreateUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "create_user_id");
                    final int _cursorIndexOfDisplayDeviceNo = CursorUtil.getColumnIndexOrThrow(_cursor, "display_device_no");
                    final int _cursorIndexOfFixWayNo = CursorUtil.getColumnIndexOrThrow(_cursor, "fix_way_no");
                    final int _cursorIndexOfHref = CursorUtil.getColumnIndexOrThrow(_cursor, "href");
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfIntroduce = CursorUtil.getColumnIndexOrThrow(_cursor, "introduce");
                    // The reverse of the binder's renaming: column `venue_abroad` goes to
                    // `setIsabroad`, and on the next lookup `venue_strengthstep` goes to
                    // `setIsstrengthsteps`.
                    final int _cursorIndexOfIsabroad = CursorUtil.getColumnIndexOrThrow(_cursor, "venue_abroad");
                    final int _cursorIndexOfIsstrengthsteps = CursorUtil.getColumnIndexOrThrow(_cursor, "venue_strengthstep");
                    final int _cursorIndexOfIsrun = CursorUtil.getColumnIndexOrThrow(_cursor, "isrun");
                    final int _cursorIndexOfKindNo = CursorUtil.getColumnIndexOrThrow(_cursor, "kind_no");
                    final int _cursorIndexOfLang = CursorUtil.getColumnIndexOrThrow(_cursor, "lang");
                    final int _cursorIndexOfLogoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "logo_url");
                    final int _cursorIndexOfMemberNo = CursorUtil.getColumnIndexOrThrow(_cursor, "member_no");
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfOpenDate = CursorUtil.getColumnIndexOrThrow(_cursor, "open_date");
                    final int _cursorIndexOfOperateName = CursorUtil.getColumnIndexOrThrow(_cursor, "operate_name");
                    final int _cursorIndexOfOperatePhoneNo = CursorUtil.getColumnIndexOrThrow(_cursor, "operate_phone_no");
                    final int _cursorIndexOfPublicTypeNo = CursorUtil.getColumnIndexOrThrow(_cursor, "public_type_no");
                    final int _cursorIndexOfRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "remark");
                    final int _cursorIndexOfRulesNo = CursorUtil.getColumnIndexOrThrow(_cursor, "rules_no");
                    final int _cursorIndexOfRunnum = CursorUtil.getColumnIndexOrThrow(_cursor, "runnum");
                    final int _cursorIndexOfSaasid = CursorUtil.getColumnIndexOrThrow(_cursor, "saasid");
                    final int _cursorIndexOfSellerName = CursorUtil.getColumnIndexOrThrow(_cursor, "seller_name");
                    final int _cursorIndexOfServiceKey = CursorUtil.getColumnIndexOrThrow(_cursor, "service_key");
                    final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
                    final int _cursorIndexOfStatusNo = CursorUtil.getColumnIndexOrThrow(_cursor, "status_no");
                    final int _cursorIndexOfSuperWechat = CursorUtil.getColumnIndexOrThrow(_cursor, "super_wechat");
                    final int _cursorIndexOfThemeIx = CursorUtil.getColumnIndexOrThrow(_cursor, "theme_ix");
                    final int _cursorIndexOfTimedEndSessions = CursorUtil.getColumnIndexOrThrow(_cursor, "timed_end_sessions");
                    final int _cursorIndexOfTradeChannelNo = CursorUtil.getColumnIndexOrThrow(_cursor, "trade_channel_no");
                    final int _cursorIndexOfTradePackageNo = CursorUtil.getColumnIndexOrThrow(_cursor, "trade_package_no");
                    final int _cursorIndexOfTypeNo = CursorUtil.getColumnIndexOrThrow(_cursor, "type_no");
                    final int _cursorIndexOfUserIsAdmin = CursorUtil.getColumnIndexOrThrow(_cursor, "user_is_admin");
                    final int _cursorIndexOfVenueTogetherId = CursorUtil.getColumnIndexOrThrow(_cursor, "venue_together_id");
                    final int _cursorIndexOfWechatPublicQrUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "wechat_public_qr_url");
                    final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
                    final int _cursorIndexOfCityCode = CursorUtil.getColumnIndexOrThrow(_cursor, "cityCode");
                    final int _cursorIndexOfDetail = CursorUtil.getColumnIndexOrThrow(_cursor, "detail");
                    final int _cursorIndexOfProvince = CursorUtil.getColumnIndexOrThrow(_cursor, "province");
                    final int _cursorIndexOfProvinceCode = CursorUtil.getColumnIndexOrThrow(_cursor, "provinceCode");
                    // The embedded address key has its own column, `address_id`, with a separate
                    // index from the entity's own `id`, so the two are never mixed up.
                    final int _cursorIndexOfId_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "address_id");
                    // Sized to the row count up front to avoid regrowing the list while rows are
                    // added.
                    final List<Venue> _result = new ArrayList<Venue>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final Venue _item;
                        final Address _tmpAddress;
                        // An `Address` is built if at least one of its six columns is non-null.
                        // For example, a row with all six NULL gets a null address, while a row
                        // with only `address_id` = 5 gets an `Address` whose strings are null and
                        // whose id is 5.
                        if (!(_cursor.isNull(_cursorIndexOfCity) && _cursor.isNull(_cursorIndexOfCityCode) && _cursor.isNull(_cursorIndexOfDetail) && _cursor.isNull(_cursorIndexOfProvince) && _cursor.isNull(_cursorIndexOfProvinceCode) && _cursor.isNull(_cursorIndexOfId_1))) {
                            final String _tmpCity;
                            _tmpCity = _cursor.getString(_cursorIndexOfCity);
                            final String _tmpCityCode;
                            _tmpCityCode = _cursor.getString(_cursorIndexOfCityCode);
                            final String _tmpDetail;
                            _tmpDetail = _cursor.getString(_cursorIndexOfDetail);
                            final String _tmpProvince;
                            _tmpProvince = _cursor.getString(_cursorIndexOfProvince);
                            final String _tmpProvinceCode;
                            _tmpProvinceCode = _cursor.getString(_cursorIndexOfProvinceCode);
                            final int _tmpId;
                            _tmpId = _cursor.getInt(_cursorIndexOfId_1);
                            // The constructor arguments follow the order city, cityCode, detail,
                            // province, provinceCode, id; they must match `Address`'s constructor
                            // if that changes.
                            _tmpAddress = new Address(_tmpCity,_tmpCityCode,_tmpDetail,_tmpProvince,_tmpProvinceCode,_tmpId);
                        }  else  {
                            _tmpAddress = null;
                        }
                        // `Venue` is built empty and then filled one property at a time through
                        // its setters, so every column listed above has a setter call below.
                        _item = new Venue();
                        final int _tmpAllow_pt_session_num;
                        _tmpAllow_pt_session_num = _cursor.getInt(_cursorIndexOfAllowPtSessionNum);
                        _item.setAllow_pt_session_num(_tmpAllow_pt_session_num);
                        final String _tmpArea_no;
                        _tmpArea_no = _cursor.getString(_cursorIndexOfAreaNo);
                        _item.setArea_no(_tmpArea_no);
                        final String _tmpBg_url;
                        _tmpBg_url = _cursor.getString(_cursorIndexOfBgUrl);
                        _item.setBg_url(_tmpBg_url);
                        final String _tmpCompate_dt;
                        _tmpCompate_dt = _cursor.getString(_cursorIndexOfCompateDt);
                        _item.setCompate_dt(_tmpCompate_dt);
                        final String _tmpCompate_phone_nos;
                        _tmpCompate_phone_nos = _cursor.getString(_cursorIndexOfCompatePhoneNos);
                        _item.setCompate_phone_nos(_tmpCompate_phone_nos);
                        final String _tmpContact_info;
                        _tmpContact_info = _cursor.getString(_cursorIndexOfContactInfo);
                        _item.setContact_info(_tmpContact_info);
                        final String _tmpCreate_dt;
                        _tmpCreate_dt = _cursor.getString(_cursorIndexOfCreateDt);
                        _item.setCreate_dt(_tmpCreate_dt);
                        final int _tmpCreate_user_id;
                        _tmpCreate_user_id = _cursor.getInt(_cursorIndexOfCreateUserId);
                        _item.setCreate_user_id(_tmpCreate_user_id);
                        final String _tmpDisplay_device_no;
                        _tmpDisplay_device_no = _cursor.getString(_cursorIndexOfDisplayDeviceNo);
                        _item.setDisplay_device_no(_tmpDisplay_device_no);
                        final String _tmpFix_way_no;
                        _tmpFix_way_no = _cursor.getString(_cursorIndexOfFixWayNo);
                        _item.setFix_way_no(_tmpFix_way_no);
                        final String _tmpHref;
                        _tmpHref = _cursor.getString(_cursorIndexOfHref);
                        _item.setHref(_tmpHref);
                        final int _tmpId_1;
                        _tmpId_1 = _cursor.getInt(_cursorIndexOfId);
                        _item.setId(_tmpId_1);
                        final String _tmpIntroduce;
                        _tmpIntroduce = _cursor.getString(_cursorIndexOfIntroduce);
                        _item.setIntroduce(_tmpIntroduce);
                        final int _tmpIsabroad;
                        _tmpIsabroad = _cursor.getInt(_cursorIndexOfIsabroad);
                        _item.setIsabroad(_tmpIsabroad);
                        final int _tmpIsstrengthsteps;
                        _tmpIsstrengthsteps = _cursor.getInt(_cursorIndexOfIsstrengthsteps);
                        _item.setIsstrengthsteps(_tmpIsstrengthsteps);
                        final int _tmpIsrun;
                        _tmpIsrun = _cursor.getInt(_cursorIndexOfIsrun);
                        _item.setIsrun(_tmpIsrun);
                        final String _tmpKind_no;
                        _tmpKind_no = _cursor.getString(_cursorIndexOfKindNo);
                        _item.setKind_no(_tmpKind_no);
                        final String _tmpLang;
                        _tmpLang = _cursor.getString(_cursorIndexOfLang);
                        _item.setLang(_tmpLang);
                        final String _tmpLogo_url;
                        _tmpLogo_url = _cursor.getString(_cursorIndexOfLogoUrl);
                        _item.setLogo_url(_tmpLogo_url);
                        final String _tmpMember_no;
                        _tmpMember_no = _cursor.getString(_cursorIndexOfMemberNo);
                        _item.setMember_no(_tmpMember_no);
                        final String _tmpName;
                        _tmpName = _cursor.getString(_cursorIndexOfName);
                        _item.setName(_tmpName);
                        final String _tmpOpen_date;
                        _tmpOpen_date = _cursor.getString(_cursorIndexOfOpenDate);
                        _item.setOpen_date(_tmpOpen_date);
                        final String _tmpOperate_name;
                        _tmpOperate_name = _cursor.getString(_cursorIndexOfOperateName);
                        _item.setOperate_name(_tmpOperate_name);
                        final String _tmpOperate_phone_no;
                        _tmpOperate_phone_no = _cursor.getString(_cursorIndexOfOperatePhoneNo);
                        _item.setOperate_phone_no(_tmpOperate_phone_no);
                        final String _tmpPublic_type_no;
                        _tmpPublic_type_no = _cursor.getString(_cursorIndexOfPublicTypeNo);
                        _item.setPublic_type_no(_tmpPublic_type_no);
                        final String _tmpRemark;
                        _tmpRemark = _cursor.getString(_cursorIndexOfRemark);
                        _item.setRemark(_tmpRemark);
                        final String _tmp;
                        // `rules_no` comes back as the stored string, possibly null, and is turned
                        // back into a list by the same converter instance the insert binder used.
                        _tmp = _cursor.getString(_cursorIndexOfRulesNo);
                        _item.setRules_no(__converters.toStringList(_tmp));
                        final int _tmpRunnum;
                        _tmpRunnum = _cursor.getInt(_cursorIndexOfRunnum);
                        _item.setRunnum(_tmpRunnum);
                        final int _tmpSaasid;
                        _tmpSaasid = _cursor.getInt(_cursorIndexOfSaasid);
                        _item.setSaasid(_tmpSaasid);
                        final String _tmpSeller_name;
                        _tmpSeller_name = _cursor.getString(_cursorIndexOfSellerName);
                        _item.setSeller_name(_tmpSeller_name);
                        final String _tmpService_key;
                        _tmpService_key = _cursor.getString(_cursorIndexOfServiceKey);
                        _item.setService_key(_tmpService_key);
                        final int _tmpStatus;
                        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
                        _item.setStatus(_tmpStatus);
                        final String _tmpStatus_no;
                        _tmpStatus_no = _cursor.getString(_cursorIndexOfStatusNo);
                        _item.setStatus_no(_tmpStatus_no);
                        final String _tmpSuper_wechat;
                        _tmpSuper_wechat = _cursor.getString(_cursorIndexOfSuperWechat);
                        _item.setSuper_wechat(_tmpSuper_wechat);
                        final int _tmpTheme_ix;
                        _tmpTheme_ix = _cursor.getInt(_cursorIndexOfThemeIx);
                        _item.setTheme_ix(_tmpTheme_ix);
                        final String _tmpTimed_end_sessions;
                        _tmpTimed_end_sessions = _cursor.getString(_cursorIndexOfTimedEndSessions);
                        _item.setTimed_end_sessions(_tmpTimed_end_sessions);
                        final String _tmpTrade_channel_no;
                        _tmpTrade_channel_no = _cursor.getString(_cursorIndexOfTradeChannelNo);
                        _item.setTrade_channel_no(_tmpTrade_channel_no);
                        final String _tmpTrade_package_no;
                        _tmpTrade_package_no = _cursor.getString(_cursorIndexOfTradePackageNo);
                        _item.setTrade_package_no(_tmpTrade_package_no);
                        final String _tmpType_no;
                        _tmpType_no = _cursor.getString(_cursorIndexOfTypeNo);
                        _item.setType_no(_tmpType_no);
                        final int _tmpUser_is_admin;
                        _tmpUser_is_admin = _cursor.getInt(_cursorIndexOfUserIsAdmin);
                        _item.setUser_is_admin(_tmpUser_is_admin);
                        final int _tmpVenue_together_id;
                        _tmpVenue_together_id = _cursor.getInt(_cursorIndexOfVenueTogetherId);
                        _item.setVenue_together_id(_tmpVenue_together_id);
                        final String _tmpWechat_public_qr_url;
                        _tmpWechat_public_qr_url = _cursor.getString(_cursorIndexOfWechatPublicQrUrl);
                        _item.setWechat_public_qr_url(_tmpWechat_public_qr_url);
                        // The address decided before the object was created is attached last,
                        // either a built `Address` or null.
                        _item.setAddress(_tmpAddress);
                        _result.add(_item);
                    }
                    // Rows come back in whatever order SQLite returns them, since the query has no
                    // `ORDER BY`.
                    return _result;
                } finally {
                    // The cursor is closed before the query is released, and both steps run even
                    // when the mapping throws, so a failed read still frees them.
                    _cursor.close();
                    _statement.release();
                }
            }
        }, continuation);
    }
}
