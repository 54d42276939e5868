/*
 * Creates and migrates the app's SQLite schema of thirteen tables at schema version 8.
 * SQLiteOpenHelper calls onCreate when the database is new, which builds the whole current schema
 * in one pass. It calls onUpgrade when the stored version is lower, which replays one step per
 * version. Both paths must end with the same tables and columns. A new column therefore needs to
 * go into onCreate, into a new upgrade step, and into a higher version number in the constructor.
 */
package com.obvarex.android.wqb.common;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * The 8 is the schema version. Raising it makes SQLiteOpenHelper run onUpgrade on existing
     * databases the next time they are opened, with the stored and the new version as arguments.
     */
    DatabaseHelper(Context context) {
        super(context, DbManager.dbPath, null, 8);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Time columns here and in most tables default to 0, so a row inserted without them reads
        // 0 rather than NULL. lat and lng have no default and stay NULL when omitted.
        db.execSQL("CREATE TABLE tMessage "
                + "(_id INTEGER PRIMARY KEY,"
                + "msg TEXT,"
                + "msgFrom TEXT,"
                + "makeTime INTEGER default 0,"
                + "srTime INTEGER default 0,"
                + "lat REAL,"
                + "lng REAL,"
                + "gpsTime INTEGER default 0)");
        db.execSQL("CREATE TABLE tTask "
                + "(_id INTEGER PRIMARY KEY, "
                + "taskId INTEGER default 0,"
                + "taskNo TEXT,"
                + "taskInfo TEXT,"
                + "taskKind INTEGER default 0,"
                + "arriveMinutes INTEGER,"
                + "arriveInfo TEXT,"
                + "leaveInfo TEXT,"
                + "time1 INTEGER default 0,"
                + "time2 INTEGER default 0,"
                + "time3 INTEGER default 0,"
                + "arriveTime INTEGER default 0,"
                + "leaveTime INTEGER default 0)");
        // The photo can be kept both as a BLOB in the row and as a path; the schema requires
        // neither to be set.
        db.execSQL("CREATE TABLE tPhoto "
                + "(_id INTEGER PRIMARY KEY,"
                + "photo BLOB,"
                + "photoInfo TEXT,"
                + "photoPath TEXT,"
                + "address TEXT,"
                + "makeTime INTEGER default 0,"
                + "sentTime INTEGER default 0,"
                + "lat REAL,"
                + "lng REAL,"
                + "gpsTime INTEGER default 0)");
        db.execSQL("CREATE TABLE tGps "
                + "(_id INTEGER PRIMARY KEY,"
                + "lat REAL,"
                + "lng REAL,"
                + "alt REAL,"
                + "speed REAL,"
                + "accuracy REAL,"
                + "bearing REAL,"
                + "gpsTime INTEGER default 0,"
                + "sentTime INTEGER default 0)");
        // cmdData is a BLOB, so command payloads are stored as raw bytes, not text.
        db.execSQL("CREATE TABLE tSentout "
                + "(_id INTEGER PRIMARY KEY,"
                + "cmdKind INTEGER default 0,"
                + "cmdData BLOB,"
                + "makeTime INTEGER default 0,"
                + "sentTime INTEGER default 0)");
        // Every TEXT column here defaults to '', so reading an unset field gives an empty string
        // instead of the NULL that tMessage or tTask would give.
        db.execSQL("CREATE TABLE tOrder "
                + "(_id INTEGER PRIMARY KEY,"
                + "orderSid INTEGER default 0,"
                + "orderNo TEXT default '',"
                + "orderDesc TEXT default '',"
                + "orderKind INTEGER default 0,"
                + "orderUrgency INTEGER default 0,"
                + "orderStatus INTEGER default 0,"
                + "orderTroubleId INTEGER default 0,"
                + "customerName TEXT default '',"
                + "customerAddress TEXT default '',"
                + "customerCity TEXT default '',"
                + "customerPhone TEXT default '',"
                + "contactee TEXT default '',"
                + "remark TEXT default '',"
                + "makeTime INTEGER default 0,"
                + "arriveTime INTEGER default 0,"
                + "leaveTime INTEGER default 0)");
        db.execSQL("CREATE TABLE tBulletin "
                + "(_id INTEGER PRIMARY KEY,"
                + "title TEXT default '',"
                + "content TEXT default '',"
                + "makeTime INTEGER default 0 )");
        db.execSQL("CREATE TABLE tPosition "
                + "(_id INTEGER PRIMARY KEY,"
                + "positionStatus INTEGER default 0,"
                + "positionLat REAL default 0,"
                + "positionLng REAL default 0,"
                + "positionAcc REAL default 0,"
                + "positionTime INTEGER default 0,"
                + "makeTime INTEGER default 0,"
                + "sentTime INTEGER default 0,"
                + "positionName TEXT default '',"
                + "positionReport TEXT default '' )");
        // orderServerId is also the column that upgrade step 2 adds to existing databases, so both
        // paths yield the same table.
        db.execSQL("CREATE TABLE tOrderStatus "
                + "(_id INTEGER PRIMARY KEY,"
                + "orderOid INTEGER default 0,"
                + "orderServerId INTEGER default 0,"
                + "orderStatus INTEGER default 0,"
                + "remark TEXT default '',"
                + "makeTime INTEGER default 0,"
                + "sentTime INTEGER default 0)");
        db.execSQL("CREATE TABLE tAddress "
                + "(_id INTEGER PRIMARY KEY,"
                + "city TEXT default'',"
                + "address TEXT default'',"
                + "makeTime INTEGER default 0)");
        // The unique index rejects a second row with the same city and address pair. A plain
        // INSERT of such a duplicate fails with a constraint error, so writers need a conflict
        // clause or must expect the failure.
        db.execSQL("CREATE UNIQUE INDEX addressIndex ON tAddress(city, address)");

        // The tab characters inside the definitions are only whitespace to SQLite, so the column
        // names carry no tabs. routeType defaults to -1, unlike the other integer columns here,
        // which default to 0.
        db.execSQL("CREATE TABLE tRoute ("
                + "_id INTEGER PRIMARY KEY,"
                + "routeName \tTEXT default'',"
                + "routeType \tINTEGER default -1,"
                + "beginTime \tINTEGER default 0,"
                + "endTime \t\tINTEGER default 0,"
                + "duration \tINTEGER default 0,"
                + "distance \tREAL default 0,"
                + "averageSpeed REAL default 0,"
                + "maxSpeed \tREAL default 0,"
                + "points \t\tTEXT default'',"
                + "link \t\tTEXT default'',"
                + "source \t\tTEXT default'',"
                + "destination \tTEXT default'',"
                + "report \t\tTEXT default'',"
                + "expense\t \tREAL default 0,"
                + "shareTime \tINTEGER default 0)");

        // routeId declares no foreign key, so pause rows are not removed when their tRoute row is
        // deleted.
        db.execSQL("CREATE TABLE tRoutePause ("
                + "_id INTEGER PRIMARY KEY,"
                + "routeId INTEGER,"
                + "fromTime INTEGER default 0,"
                + "toTime INTEGER default 0)");

        db.execSQL("CREATE TABLE tMarker ("
                + "_id INTEGER PRIMARY KEY,"
                + "lat0 REAL,"
                + "lng0 REAL,"
                + "lat1 REAL,"
                + "lng1 REAL,"
                + "desc TEXT default'',"
                + "makeTime INTEGER default 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each version after the stored one gets its own step, in ascending order. For example,
        // upgrading from 3 to 8 runs cases 4, 5, 6, 7 and 8; versions 6 and 7 match no case and
        // change nothing.
        for (int i = oldVersion + 1; i <= newVersion; i++) {
            switch (i) {
                // ALTER TABLE ADD fills the new column with its default in every existing row, so
                // old rows read 0 or '' rather than NULL.
                case 2:
                    db.execSQL("Alter table tOrderStatus add orderServerId INTEGER default 0");
                    break;
                case 3:
                    db.execSQL("Alter table tOrder add customerCity TEXT default ''");
                    break;
                case 4:
                    // Step 4 repeats the tAddress table and index statements from onCreate
                    // exactly, so upgraded databases match new ones.
                    db.execSQL("CREATE TABLE tAddress "
                            + "(_id INTEGER PRIMARY KEY,"
                            + "city TEXT default'',"
                            + "address TEXT default'',"
                            + "makeTime INTEGER default 0)");
                    db.execSQL("CREATE UNIQUE INDEX addressIndex ON tAddress(city, address)");
                    break;
                case 5:
                    // Step 5 creates the three route tables with the same statements as onCreate,
                    // including the expense column in tRoute.
                    db.execSQL("CREATE TABLE tRoute ("
                            + "_id INTEGER PRIMARY KEY,"
                            + "routeName \tTEXT default'',"
                            + "routeType \tINTEGER default -1,"
                            + "beginTime \tINTEGER default 0,"
                            + "endTime \t\tINTEGER default 0,"
                            + "duration \tINTEGER default 0,"
                            + "distance \tREAL default 0,"
                            + "averageSpeed REAL default 0,"
                            + "maxSpeed \tREAL default 0,"
                            + "points \t\tTEXT default'',"
                            + "link \t\tTEXT default'',"
                            + "source \t\tTEXT default'',"
                            + "destination \tTEXT default'',"
                            + "report \t\tTEXT default'',"
                            + "expense\t \tREAL default 0,"
                            + "shareTime \tINTEGER default 0)");

                    db.execSQL("CREATE TABLE tRoutePause ("
                            + "_id INTEGER PRIMARY KEY,"
                            + "routeId INTEGER,"
                            + "fromTime INTEGER default 0,"
                            + "toTime INTEGER default 0)");

                    db.execSQL("CREATE TABLE tMarker ("
                            + "_id INTEGER PRIMARY KEY,"
                            + "lat0 REAL,"
                            + "lng0 REAL,"
                            + "lat1 REAL,"
                            + "lng1 REAL,"
                            + "desc TEXT default'',"
                            + "makeTime INTEGER default 0)");
                    break;
                // If the upgrade started below 5, tRoute was created earlier in this same loop,
                // and adding expense again would fail with a duplicate column error. The ALTER
                // therefore runs only for a tRoute that existed before the upgrade began.
                case 8:
                    // Existing tGps rows read alt as 0 after this step, not NULL.
                    db.execSQL("Alter table tGps add alt \t \t REAL default 0 ");
                    // step 5 already made tRoute with its expense column
                    if (oldVersion >= 5) db.execSQL("Alter table tRoute add expense \t REAL default 0 ");
                    break;
            }
        }
    }
}
