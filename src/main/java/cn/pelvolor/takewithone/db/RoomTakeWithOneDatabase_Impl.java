/*
 * Provides the concrete database object: it hands out one shared instance of each of three DAO
 * implementations and builds the SQLite open helper whose callback creates, drops, opens and
 * validates six tables. When a file is opened, RoomOpenHelper drives the delegate below, which
 * creates the tables on a fresh file, drops them on a destructive migration, or compares each
 * table's on-disk layout against the expected one. On open, the connection is stored and handed to
 * the invalidation tracker, which watches the same six table names. clearAllTables empties those
 * tables in one transaction and then compacts the file. Each list of table names is written out
 * separately in drop, create, validate, tracker and clear, so a schema change must touch all of
 * them together.
 */
package cn.pelvolor.takewithone.db;

import cn.pelvolor.takewithone.data.CourseDao;
import cn.pelvolor.takewithone.data.CourseDao_Impl;
import cn.pelvolor.takewithone.data.HeartDeviceDao;
import cn.pelvolor.takewithone.data.HeartDeviceDao_Impl;
import cn.pelvolor.takewithone.data.StudentDao;
import cn.pelvolor.takewithone.data.StudentDao_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

/**
 * The DAO getters below each build at most one instance per database object, passing this database
 * to the DAO's constructor, and all three lock on the same monitor.
 */
@SuppressWarnings("unchecked")
public final class RoomTakeWithOneDatabase_Impl extends RoomTakeWithOneDatabase {
    /**
     * Cached DAO instances, null until first requested and never reset by this class; volatile
     * makes an instance written inside the synchronized block visible, fully constructed, to
     * threads that read the field on the unlocked fast path.
     */
    public volatile StudentDao studentDao;

    public volatile HeartDeviceDao heartDeviceDao;

    public volatile CourseDao courseDao;

    /**
     * Double-checked lazy initialization: the unlocked read serves every call after the first, and
     * the lock is taken only while the field is still null.
     */
    @Override
    public StudentDao getStudentDao() {
        // Fast path: a non-null value can be returned without locking because this class only ever
        // moves the field from null to an instance.
        if (studentDao != null) {
            return studentDao;
        } else {
            synchronized (this) {
                // Re-check under the lock: if two threads both saw null, the second to enter finds
                // the first one's instance here and returns it instead of building another, so
                // callers always share one DAO.
                if (studentDao == null) {
                    studentDao = new StudentDao_Impl(this);
                }
                return studentDao;
            }
        }
    }

    /**
     * Same pattern as getStudentDao, and it locks on this as well, so first-time creation of one
     * DAO briefly waits on first-time creation of any other.
     */
    @Override
    public HeartDeviceDao getHeartDeviceDao() {
        if (heartDeviceDao != null) {
            return heartDeviceDao;
        } else {
            synchronized (this) {
                if (heartDeviceDao == null) {
                    heartDeviceDao = new HeartDeviceDao_Impl(this);
                }
                return heartDeviceDao;
            }
        }
    }

    /**
     * Same double-checked pattern for courseDao, again locking on this.
     */
    @Override
    public CourseDao getCourseDao() {
        if (courseDao != null) {
            return courseDao;
        } else {
            synchronized (this) {
                if (courseDao == null) {
                    courseDao = new CourseDao_Impl(this);
                }
                return courseDao;
            }
        }
    }

    /**
     * Builds the helper that opens the database file: the delegate carries schema version 3, and
     * its methods are invoked by RoomOpenHelper while a file is created, opened or migrated, not
     * by this class directly.
     */
    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The two strings after the delegate are identity hashes RoomOpenHelper checks against
        // room_master_table; the first is the same string createAllTables writes, so both places
        // must change together when the schema changes.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
            // Runs on a destructive migration, so rows in all six tables are lost. IF EXISTS lets
            // it succeed on a file that lacks some tables; afterwards each registered callback
            // hears onDestructiveMigration in list order, and mCallbacks is null-checked because
            // no callbacks may have been added.
            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `tb_course`");
                _db.execSQL("DROP TABLE IF EXISTS `tb_student`");
                _db.execSQL("DROP TABLE IF EXISTS `tb_property`");
                _db.execSQL("DROP TABLE IF EXISTS `tb_address`");
                _db.execSQL("DROP TABLE IF EXISTS `tb_heartrate`");
                _db.execSQL("DROP TABLE IF EXISTS `tb_heartdevice`");
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            // Every column is NOT NULL, so an insert must supply a value for each. tb_course
            // repeats the 26 student columns and adds seven course columns, keyed by the text
            // courseId; tb_student, tb_property and tb_heartdevice declare a PRIMARY KEY without
            // AUTOINCREMENT, so callers supply those keys.
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // Here id is an ordinary column rather than the key: two courses may carry the
                // same id, but inserting a second row with an existing courseId violates the
                // primary key.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `tb_course` (`courseId` TEXT NOT NULL, `isStart` INTEGER NOT NULL, `startTime` INTEGER NOT NULL, `datas` TEXT NOT NULL, `ck` REAL NOT NULL, `cle` REAL NOT NULL, `updateTime` INTEGER NOT NULL, `birthday` TEXT NOT NULL, `cp_function` TEXT NOT NULL, `create_dt` TEXT NOT NULL, `email` TEXT NOT NULL, `has_session_running` INTEGER NOT NULL, `icon_url` TEXT NOT NULL, `name` TEXT NOT NULL, `no` TEXT NOT NULL, `phone_no` TEXT NOT NULL, `id` INTEGER NOT NULL, `isSelect` INTEGER NOT NULL, `sex` INTEGER NOT NULL, `score` INTEGER NOT NULL, `status` INTEGER NOT NULL, `private_customer_id` TEXT NOT NULL, `private_hr_sensor_id` TEXT NOT NULL, `private_hr_sensor_sn` TEXT NOT NULL, `session_create_dt` TEXT NOT NULL, `property_create_dt` TEXT NOT NULL, `height` INTEGER NOT NULL, `property_id` INTEGER NOT NULL, `max_hr` INTEGER NOT NULL, `static_hr` INTEGER NOT NULL, `property_status` INTEGER NOT NULL, `user_id` INTEGER NOT NULL, `weight` REAL NOT NULL, PRIMARY KEY(`courseId`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `tb_student` (`birthday` TEXT NOT NULL, `cp_function` TEXT NOT NULL, `create_dt` TEXT NOT NULL, `email` TEXT NOT NULL, `has_session_running` INTEGER NOT NULL, `icon_url` TEXT NOT NULL, `name` TEXT NOT NULL, `no` TEXT NOT NULL, `phone_no` TEXT NOT NULL, `id` INTEGER NOT NULL, `isSelect` INTEGER NOT NULL, `sex` INTEGER NOT NULL, `score` INTEGER NOT NULL, `status` INTEGER NOT NULL, `private_customer_id` TEXT NOT NULL, `private_hr_sensor_id` TEXT NOT NULL, `private_hr_sensor_sn` TEXT NOT NULL, `session_create_dt` TEXT NOT NULL, `property_create_dt` TEXT NOT NULL, `height` INTEGER NOT NULL, `property_id` INTEGER NOT NULL, `max_hr` INTEGER NOT NULL, `static_hr` INTEGER NOT NULL, `property_status` INTEGER NOT NULL, `user_id` INTEGER NOT NULL, `weight` REAL NOT NULL, PRIMARY KEY(`id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `tb_property` (`property_create_dt` TEXT NOT NULL, `height` INTEGER NOT NULL, `property_id` INTEGER NOT NULL, `max_hr` INTEGER NOT NULL, `static_hr` INTEGER NOT NULL, `property_status` INTEGER NOT NULL, `user_id` INTEGER NOT NULL, `weight` REAL NOT NULL, PRIMARY KEY(`property_id`))");
                // With AUTOINCREMENT, SQLite records the highest key issued in sqlite_sequence, so
                // keys of deleted rows are not reused, and the DELETE statements in clearAllTables
                // do not restart numbering for this table or tb_heartrate.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `tb_address` (`city` TEXT NOT NULL, `cityCode` TEXT NOT NULL, `detail` TEXT NOT NULL, `province` TEXT NOT NULL, `provinceCode` TEXT NOT NULL, `address_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `tb_heartrate` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `sn` TEXT NOT NULL, `hr` INTEGER NOT NULL, `rssi` INTEGER NOT NULL, `time` INTEGER NOT NULL, `receiveBoxId` INTEGER NOT NULL, `address` TEXT NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `tb_heartdevice` (`current_customer_id` INTEGER NOT NULL, `id` INTEGER NOT NULL, `in_venue_no` TEXT NOT NULL, `private_customer_id` INTEGER NOT NULL, `sn` TEXT NOT NULL, `isSelect` INTEGER NOT NULL, `curHr` INTEGER NOT NULL, `curCal` REAL NOT NULL, `curCk` REAL NOT NULL, `curPecent` INTEGER NOT NULL, `address` TEXT NOT NULL, `status` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                // The bookkeeping table keeps one row; INSERT OR REPLACE on the fixed id 42
                // overwrites that row instead of adding another, and RoomOpenHelper reads its
                // identity_hash on later opens.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '54d65982371bb3eecae8d90f35cbbb57')");
            }

            // Runs only when the file is first created, after createAllTables, and forwards to
            // each registered callback in list order.
            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            // mDatabase is assigned before internalInitInvalidationTracker so the tracker is set
            // up on this connection; callbacks run last and therefore see a database whose change
            // tracking is already in place.
            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            // Before migrations run, DBUtil drops any FTS sync triggers in the file.
            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                DBUtil.dropFtsSyncTriggers(_db);
            }

            // Nothing is rebuilt after migrations; createAllTables declares no views or FTS
            // tables.
            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            // Compares each table's expected schema with the one found on disk.
            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Tables are checked in the same order as createAllTables, and the first mismatch
                // returns at once. Column(name, type, notNull, primaryKeyPosition, ...) mirrors
                // the CREATE statement: the fourth argument is 1 for the single key column and 0
                // for the rest, and the map capacity equals the column count, 33 here (7 course
                // columns plus 26 student columns).
                final HashMap<String, TableInfo.Column> _columnsTbCourse = new HashMap<String, TableInfo.Column>(33);
                _columnsTbCourse.put("courseId", new TableInfo.Column("courseId", "TEXT", true, 1, null, 1));
                _columnsTbCourse.put("isStart", new TableInfo.Column("isStart", "INTEGER", true, 0, null, 1));
                _columnsTbCourse.put("startTime", new TableInfo.Column("startTime", "INTEGER", true, 0, null, 1));
                _columnsTbCourse.put("datas", new TableInfo.Column("datas", "TEXT", true, 0, null, 1));
                _columnsTbCourse.put("ck", new TableInfo.Column("ck", "REAL", true, 0, null, 1));
                _columnsTbCourse.put("cle", new TableInfo.Column("cle", "REAL", true, 0, null, 1));
                _columnsTbCourse.put("updateTime", new TableInfo.Column("updateTime", "INTEGER", true, 0, null, 1));
                _columnsTbCourse.put("birthday", new TableInfo.Column("birthday", "TEXT", true, 0, null, 1));
                _columnsTbCourse.put("cp_function", new TableInfo.Column("cp_function", "TEXT", true, 0, null, 1));
                _columnsTbCourse.put("create_dt", new TableInfo.Column("create_dt", "TEXT", true, 0, null, 1));
                _columnsTbCourse.put("email", new TableInfo.Column("email", "TEXT", true, 0, null, 1));
                _columnsTbCourse.put("has_session_running", new TableInfo.Column("has_session_running", "INTEGER", true, 0, null, 1));
                _columnsTbCourse.put("icon_url", new TableInfo.Column("icon_url", "TEXT", true, 0, null, 1));
                _columnsTbCourse.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
                _columnsTbCourse.put("no", new TableInfo.Column("no", "TEXT", true, 0, null, 1));
                _columnsTbCourse.put("phone_no", new TableInfo.Column("phone_no", "TEXT", true, 0, null, 1));
                // Key position 0, unlike tb_student's id, because this table is keyed by courseId.
                _columnsTbCourse.put("id", new TableInfo.Column("id", "INTEGER", true, 0, null, 1));
                _columnsTbCourse.put("isSelect", new TableInfo.Column("isSelect", "INTEGER", true, 0, null, 1));
                _columnsTbCourse.put("sex", new TableInfo.Column("sex", "INTEGER", true, 0, null, 1));
                _columnsTbCourse.put("score", new TableInfo.Column("score", "INTEGER", true, 0, null, 1));
                _columnsTbCourse.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, 1));
                _columnsTbCourse.put("private_customer_id", new TableInfo.Column("private_customer_id", "TEXT", true, 0, null, 1));
                _columnsTbCourse.put("private_hr_sensor_id", new TableInfo.Column("private_hr_sensor_id", "TEXT", true, 0, null, 1));
                _columnsTbCourse.put("private_hr_sensor_sn", new TableInfo.Column("private_hr_sensor_sn", "TEXT", true, 0, null, 1));
                _columnsTbCourse.put("session_create_dt", new TableInfo.Column("session_create_dt", "TEXT", true, 0, null, 1));
                _columnsTbCourse.put("property_create_dt", new TableInfo.Column("property_create_dt", "TEXT", true, 0, null, 1));
                _columnsTbCourse.put("height", new TableInfo.Column("height", "INTEGER", true, 0, null, 1));
                _columnsTbCourse.put("property_id", new TableInfo.Column("property_id", "INTEGER", true, 0, null, 1));
                _columnsTbCourse.put("max_hr", new TableInfo.Column("max_hr", "INTEGER", true, 0, null, 1));
                _columnsTbCourse.put("static_hr", new TableInfo.Column("static_hr", "INTEGER", true, 0, null, 1));
                _columnsTbCourse.put("property_status", new TableInfo.Column("property_status", "INTEGER", true, 0, null, 1));
                _columnsTbCourse.put("user_id", new TableInfo.Column("user_id", "INTEGER", true, 0, null, 1));
                _columnsTbCourse.put("weight", new TableInfo.Column("weight", "REAL", true, 0, null, 1));
                // Empty sets: no foreign keys or indices are expected for this table, and the same
                // holds for the other five.
                final HashSet<TableInfo.ForeignKey> _foreignKeysTbCourse = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesTbCourse = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoTbCourse = new TableInfo("tb_course", _columnsTbCourse, _foreignKeysTbCourse, _indicesTbCourse);
                // TableInfo.read inspects the table in the open file; a missing table yields info
                // with no columns, which fails the comparison below.
                final TableInfo _existingTbCourse = TableInfo.read(_db, "tb_course");
                if (! _infoTbCourse.equals(_existingTbCourse)) {
                    // The message names the table and its entity class and prints both layouts;
                    // for example, if the file's tb_course lacks `cle`, Found lists 32 columns
                    // against the 33 Expected, and RoomOpenHelper treats the false result as a
                    // failed open.
                    return new RoomOpenHelper.ValidationResult(false, "tb_course(cn.pelvolor.takewithone.data.CourseInfo).\n"
                            + " Expected:\n" + _infoTbCourse + "\n"
                            + " Found:\n" + _existingTbCourse);
                }
                // tb_student: 26 columns, with key position 1 only on id.
                final HashMap<String, TableInfo.Column> _columnsTbStudent = new HashMap<String, TableInfo.Column>(26);
                _columnsTbStudent.put("birthday", new TableInfo.Column("birthday", "TEXT", true, 0, null, 1));
                _columnsTbStudent.put("cp_function", new TableInfo.Column("cp_function", "TEXT", true, 0, null, 1));
                _columnsTbStudent.put("create_dt", new TableInfo.Column("create_dt", "TEXT", true, 0, null, 1));
                _columnsTbStudent.put("email", new TableInfo.Column("email", "TEXT", true, 0, null, 1));
                _columnsTbStudent.put("has_session_running", new TableInfo.Column("has_session_running", "INTEGER", true, 0, null, 1));
                _columnsTbStudent.put("icon_url", new TableInfo.Column("icon_url", "TEXT", true, 0, null, 1));
                _columnsTbStudent.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
                _columnsTbStudent.put("no", new TableInfo.Column("no", "TEXT", true, 0, null, 1));
                _columnsTbStudent.put("phone_no", new TableInfo.Column("phone_no", "TEXT", true, 0, null, 1));
                _columnsTbStudent.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsTbStudent.put("isSelect", new TableInfo.Column("isSelect", "INTEGER", true, 0, null, 1));
                _columnsTbStudent.put("sex", new TableInfo.Column("sex", "INTEGER", true, 0, null, 1));
                _columnsTbStudent.put("score", new TableInfo.Column("score", "INTEGER", true, 0, null, 1));
                _columnsTbStudent.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, 1));
                _columnsTbStudent.put("private_customer_id", new TableInfo.Column("private_customer_id", "TEXT", true, 0, null, 1));
                _columnsTbStudent.put("private_hr_sensor_id", new TableInfo.Column("private_hr_sensor_id", "TEXT", true, 0, null, 1));
                _columnsTbStudent.put("private_hr_sensor_sn", new TableInfo.Column("private_hr_sensor_sn", "TEXT", true, 0, null, 1));
                _columnsTbStudent.put("session_create_dt", new TableInfo.Column("session_create_dt", "TEXT", true, 0, null, 1));
                _columnsTbStudent.put("property_create_dt", new TableInfo.Column("property_create_dt", "TEXT", true, 0, null, 1));
                _columnsTbStudent.put("height", new TableInfo.Column("height", "INTEGER", true, 0, null, 1));
                _columnsTbStudent.put("property_id", new TableInfo.Column("property_id", "INTEGER", true, 0, null, 1));
                _columnsTbStudent.put("max_hr", new TableInfo.Column("max_hr", "INTEGER", true, 0, null, 1));
                _columnsTbStudent.put("static_hr", new TableInfo.Column("static_hr", "INTEGER", true, 0, null, 1));
                _columnsTbStudent.put("property_status", new TableInfo.Column("property_status", "INTEGER", true, 0, null, 1));
                _columnsTbStudent.put("user_id", new TableInfo.Column("user_id", "INTEGER", true, 0, null, 1));
                _columnsTbStudent.put("weight", new TableInfo.Column("weight", "REAL", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysTbStudent = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesTbStudent = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoTbStudent = new TableInfo("tb_student", _columnsTbStudent, _foreignKeysTbStudent, _indicesTbStudent);
                final TableInfo _existingTbStudent = TableInfo.read(_db, "tb_student");
                if (! _infoTbStudent.equals(_existingTbStudent)) {
                    return new RoomOpenHelper.ValidationResult(false, "tb_student(cn.pelvolor.takewithone.data.StudentBean).\n"
                            + " Expected:\n" + _infoTbStudent + "\n"
                            + " Found:\n" + _existingTbStudent);
                }
                // tb_property: 8 columns, the same property columns that tb_student and tb_course
                // embed, keyed here by property_id.
                final HashMap<String, TableInfo.Column> _columnsTbProperty = new HashMap<String, TableInfo.Column>(8);
                _columnsTbProperty.put("property_create_dt", new TableInfo.Column("property_create_dt", "TEXT", true, 0, null, 1));
                _columnsTbProperty.put("height", new TableInfo.Column("height", "INTEGER", true, 0, null, 1));
                _columnsTbProperty.put("property_id", new TableInfo.Column("property_id", "INTEGER", true, 1, null, 1));
                _columnsTbProperty.put("max_hr", new TableInfo.Column("max_hr", "INTEGER", true, 0, null, 1));
                _columnsTbProperty.put("static_hr", new TableInfo.Column("static_hr", "INTEGER", true, 0, null, 1));
                _columnsTbProperty.put("property_status", new TableInfo.Column("property_status", "INTEGER", true, 0, null, 1));
                _columnsTbProperty.put("user_id", new TableInfo.Column("user_id", "INTEGER", true, 0, null, 1));
                _columnsTbProperty.put("weight", new TableInfo.Column("weight", "REAL", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysTbProperty = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesTbProperty = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoTbProperty = new TableInfo("tb_property", _columnsTbProperty, _foreignKeysTbProperty, _indicesTbProperty);
                final TableInfo _existingTbProperty = TableInfo.read(_db, "tb_property");
                if (! _infoTbProperty.equals(_existingTbProperty)) {
                    return new RoomOpenHelper.ValidationResult(false, "tb_property(cn.pelvolor.takewithone.data.Property).\n"
                            + " Expected:\n" + _infoTbProperty + "\n"
                            + " Found:\n" + _existingTbProperty);
                }
                // tb_address: 6 columns, with address_id as the key.
                final HashMap<String, TableInfo.Column> _columnsTbAddress = new HashMap<String, TableInfo.Column>(6);
                _columnsTbAddress.put("city", new TableInfo.Column("city", "TEXT", true, 0, null, 1));
                _columnsTbAddress.put("cityCode", new TableInfo.Column("cityCode", "TEXT", true, 0, null, 1));
                _columnsTbAddress.put("detail", new TableInfo.Column("detail", "TEXT", true, 0, null, 1));
                _columnsTbAddress.put("province", new TableInfo.Column("province", "TEXT", true, 0, null, 1));
                _columnsTbAddress.put("provinceCode", new TableInfo.Column("provinceCode", "TEXT", true, 0, null, 1));
                _columnsTbAddress.put("address_id", new TableInfo.Column("address_id", "INTEGER", true, 1, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysTbAddress = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesTbAddress = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoTbAddress = new TableInfo("tb_address", _columnsTbAddress, _foreignKeysTbAddress, _indicesTbAddress);
                final TableInfo _existingTbAddress = TableInfo.read(_db, "tb_address");
                if (! _infoTbAddress.equals(_existingTbAddress)) {
                    return new RoomOpenHelper.ValidationResult(false, "tb_address(cn.pelvolor.takewithone.data.Address).\n"
                            + " Expected:\n" + _infoTbAddress + "\n"
                            + " Found:\n" + _existingTbAddress);
                }
                // tb_heartrate: 7 columns keyed by id.
                final HashMap<String, TableInfo.Column> _columnsTbHeartrate = new HashMap<String, TableInfo.Column>(7);
                _columnsTbHeartrate.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsTbHeartrate.put("sn", new TableInfo.Column("sn", "TEXT", true, 0, null, 1));
                _columnsTbHeartrate.put("hr", new TableInfo.Column("hr", "INTEGER", true, 0, null, 1));
                _columnsTbHeartrate.put("rssi", new TableInfo.Column("rssi", "INTEGER", true, 0, null, 1));
                _columnsTbHeartrate.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, 1));
                _columnsTbHeartrate.put("receiveBoxId", new TableInfo.Column("receiveBoxId", "INTEGER", true, 0, null, 1));
                _columnsTbHeartrate.put("address", new TableInfo.Column("address", "TEXT", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysTbHeartrate = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesTbHeartrate = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoTbHeartrate = new TableInfo("tb_heartrate", _columnsTbHeartrate, _foreignKeysTbHeartrate, _indicesTbHeartrate);
                final TableInfo _existingTbHeartrate = TableInfo.read(_db, "tb_heartrate");
                if (! _infoTbHeartrate.equals(_existingTbHeartrate)) {
                    return new RoomOpenHelper.ValidationResult(false, "tb_heartrate(cn.pelvolor.takewithone.data.HeartRateBean).\n"
                            + " Expected:\n" + _infoTbHeartrate + "\n"
                            + " Found:\n" + _existingTbHeartrate);
                }
                // tb_heartdevice: 12 columns keyed by id.
                final HashMap<String, TableInfo.Column> _columnsTbHeartdevice = new HashMap<String, TableInfo.Column>(12);
                _columnsTbHeartdevice.put("current_customer_id", new TableInfo.Column("current_customer_id", "INTEGER", true, 0, null, 1));
                _columnsTbHeartdevice.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsTbHeartdevice.put("in_venue_no", new TableInfo.Column("in_venue_no", "TEXT", true, 0, null, 1));
                _columnsTbHeartdevice.put("private_customer_id", new TableInfo.Column("private_customer_id", "INTEGER", true, 0, null, 1));
                _columnsTbHeartdevice.put("sn", new TableInfo.Column("sn", "TEXT", true, 0, null, 1));
                _columnsTbHeartdevice.put("isSelect", new TableInfo.Column("isSelect", "INTEGER", true, 0, null, 1));
                _columnsTbHeartdevice.put("curHr", new TableInfo.Column("curHr", "INTEGER", true, 0, null, 1));
                _columnsTbHeartdevice.put("curCal", new TableInfo.Column("curCal", "REAL", true, 0, null, 1));
                _columnsTbHeartdevice.put("curCk", new TableInfo.Column("curCk", "REAL", true, 0, null, 1));
                _columnsTbHeartdevice.put("curPecent", new TableInfo.Column("curPecent", "INTEGER", true, 0, null, 1));
                _columnsTbHeartdevice.put("address", new TableInfo.Column("address", "TEXT", true, 0, null, 1));
                _columnsTbHeartdevice.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysTbHeartdevice = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesTbHeartdevice = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoTbHeartdevice = new TableInfo("tb_heartdevice", _columnsTbHeartdevice, _foreignKeysTbHeartdevice, _indicesTbHeartdevice);
                final TableInfo _existingTbHeartdevice = TableInfo.read(_db, "tb_heartdevice");
                if (! _infoTbHeartdevice.equals(_existingTbHeartdevice)) {
                    return new RoomOpenHelper.ValidationResult(false, "tb_heartdevice(cn.pelvolor.takewithone.data.HeartDeviceBean).\n"
                            + " Expected:\n" + _infoTbHeartdevice + "\n"
                            + " Found:\n" + _existingTbHeartdevice);
                }
                // Reached only when all six tables match; a valid result carries no message.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "54d65982371bb3eecae8d90f35cbbb57", "e7882c8f8cf2d502cc705a0e66cf0a6d");
        // The helper configuration carries only the context, file name and callback; a null
        // configuration.name means an in-memory database in SupportSQLiteOpenHelper.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        // The factory supplied in the configuration decides the concrete helper; this method only
        // builds its configuration and returns what the factory creates.
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    /**
     * Registers the six table names so that writes to any of them notify observers; the empty maps
     * mean no shadow tables and no views. The list must match createAllTables, or queries on a
     * table left out would never be invalidated.
     */
    @Override
    public InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "tb_course","tb_student","tb_property","tb_address","tb_heartrate","tb_heartdevice");
    }

    /**
     * Empties all six tables but keeps their definitions. assertNotMainThread throws when called
     * on the main thread unless the builder allowed main-thread queries, since the deletes and
     * VACUUM block.
     */
    @Override
    public void clearAllTables() {
        super.assertNotMainThread();
        // Getting the writable database may open the file and run the callbacks above before any
        // delete is attempted.
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // All deletes share one transaction: if any throws, setTransactionSuccessful is
            // skipped and endTransaction rolls back every table, so a partial clear does not
            // persist.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `tb_course`");
            _db.execSQL("DELETE FROM `tb_student`");
            _db.execSQL("DELETE FROM `tb_property`");
            _db.execSQL("DELETE FROM `tb_address`");
            _db.execSQL("DELETE FROM `tb_heartrate`");
            _db.execSQL("DELETE FROM `tb_heartdevice`");
            super.setTransactionSuccessful();
        } finally {
            // Ending the transaction in finally closes it even when a DELETE throws, and the
            // checkpoint and VACUUM below then still run.
            super.endTransaction();
            // The checkpoint copies write-ahead-log pages back into the main file; the returned
            // cursor is closed at once because only the side effect is wanted.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction, so it is skipped when the caller had opened
            // an outer one that is still active; otherwise it rebuilds the file to give back the
            // space freed by the deletes.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }
}
