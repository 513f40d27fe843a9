/*
 * Stores analytics events as JSON text in two SQLite tables of the same shape, one for plain
 * events and one for object events, and stores user-property snapshots by version in a history
 * table that event rows point to through USER_PROPERTY_VERSION. Inserting an event first trims its
 * table, writes the row and the snapshot in one transaction, and then fills the version on earlier
 * plain-event rows that have none. Readers build SELECT strings, and queryEvents turns each row
 * into an Event, resolving its snapshot through a weak-reference cache before going to the history
 * table. Rows carry a NEED_TO_FIX flag: updateFixedEvents writes corrected JSON and clears it, and
 * the two Excluding queries split rows on it. SQL errors are logged and swallowed, so callers get
 * empty lists, zero, false or nothing written instead of exceptions.
 */
package com.lannotix.ads;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonElement;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class EventDbHelper extends SQLiteOpenHelper {
    /**
     * Schema version passed to SQLiteOpenHelper; opening a file stored at a lower version runs
     * onUpgrade with that lower value as oldVersion.
     */
    private final static int VERSION = 5;
    /**
     * Holds the application context, taken in the constructor, so the helper does not keep a
     * shorter-lived context such as an activity alive.
     */
    public Context context;
    /**
     * Maps a user-property version to its loaded snapshot; weak references let unused snapshots be
     * collected, after which getUserPropertyByVersion reads them from the table again.
     */
    public SparseArray<WeakReference<UserInfo>> userPropertyCache;
    /**
     * Set once updateNoUserPropertyEvents has run, so the back-fill of missing versions happens at
     * most once for each helper instance.
     */
    public boolean noUserPropertyUpdated = false;

    public EventDbHelper(Context context) {
        super(context, "AutoPilot.db", null, VERSION);
        this.context = context.getApplicationContext();
         userPropertyCache = new SparseArray<>();
    }

    public void updateFixedEvents(List<Event> events, boolean objectEvents) {
        String tableNameStr = objectEvents ? "TABLE_OBJECTS_EVENTS" : "TABLE_EVENTS";
        SQLiteDatabase db = null;
        SQLiteStatement statement = null;
        try {
            db = getWritableDatabase();
            db.beginTransaction();
            if (events.size() > 0) {
                // The statement is compiled once and reused for every event, with its bindings
                // cleared after each row.
                statement = db.compileStatement("UPDATE " + tableNameStr + " SET EVENT_JSON = ?, NEED_TO_FIX = 0 WHERE EVENT_ID = ?");
                for (Event event : events) {
                    JsonElement json = event.json;
                    // A failure on one row is logged and the loop goes on, so the transaction
                    // still commits the rows that did update.
                    try {
                        statement.bindString(1, json.toString());
                        statement.bindLong(2, event.id);
                        statement.execute();
                        statement.clearBindings();
                    } catch (SQLException e) {
                        AutopilotLogger.log(context, "EventDBHelperupdateFixedEvents err:" + e.getMessage() + " json:" +
                                GsonUtils.toDisplayString(json));
                    }
                }
            }
            // Reached with an empty list too, in which case an empty transaction is committed.
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            AutopilotLogger.log(context, "EventDBHelper updateFixedEvents err:" + e.getMessage());
        } finally {
            // The statement is closed before endTransaction commits the work, or rolls it back if
            // setTransactionSuccessful was never reached.
            if (statement != null) {
                statement.close();
            }
            if (db != null) {
                try {
                    db.endTransaction();
                } catch (Exception ignored) {
                }
            }
        }

    }

    /**
     * Returns rows whose NEED_TO_FIX is 0, oldest TIMESTAMP first, leaving out the ids of the
     * given events, for example ids 4 and 7 add " AND EVENT_ID NOT IN(4,7) ".
     */
    public List<Event> getFixedEventsExcluding(List<Event> events, boolean objectEvents) {
        StringBuilder sql = new StringBuilder("SELECT " +
                "EVENT_ID,EVENT_JSON,USER_PROPERTY_VERSION,TIMESTAMP FROM " + (objectEvents ? "TABLE_OBJECTS_EVENTS" : "TABLE_EVENTS") +
                " WHERE " + "NEED_TO_FIX" + "=0 ");
        // With an empty list no NOT IN clause is added, so every row with the flag cleared is
        // returned.
        if (events.size() > 0) {
            sql.append(" AND ").append("EVENT_ID").append(" NOT IN(");
            for (Event event : events) {
                sql.append(event.id).append(",");
            }
            // Drops the trailing comma the loop leaves after the last id.
            sql.deleteCharAt(sql.length() - 1);
            sql.append(") ");
        }
        sql.append(" ORDER BY TIMESTAMP");
        return queryEvents(sql.toString());
    }

    /**
     * Same as getFixedEventsExcluding, but selects rows still marked NEED_TO_FIX = 1.
     */
    public List<Event> getUnfixedEventsExcluding(List<Event> events, boolean objectEvents) {
        StringBuilder sql = new StringBuilder("SELECT " +
                "EVENT_ID,EVENT_JSON,USER_PROPERTY_VERSION,TIMESTAMP FROM " + (objectEvents ? "TABLE_OBJECTS_EVENTS" : "TABLE_EVENTS") +
                " WHERE " + "NEED_TO_FIX" + "=1");
        if (events.size() > 0) {
            sql.append(" AND ").append("EVENT_ID").append(" NOT IN(");
            for (Event event : events) {
                sql.append(event.id).append(",");
            }
            sql.deleteCharAt(sql.length() - 1);
            sql.append(") ");
        }
        sql.append(" ORDER BY TIMESTAMP");
        return queryEvents(sql.toString());
    }

    /**
     * Returns the cached snapshot while it is still reachable; otherwise it reads DATA from the
     * history table, parses it with UserData.fromJson and caches the result, or returns null when
     * no row has that version or the query fails.
     */
    @Nullable
    public final UserInfo getUserPropertyByVersion(int version) {
        WeakReference<UserInfo> propertyWeakReference = userPropertyCache.get(version);
        UserInfo fromWeakRef = propertyWeakReference != null ? propertyWeakReference.get() : null;
        if (fromWeakRef != null) {
            return fromWeakRef;
        }
        String sql = "SELECT " + "DATA" + " FROM " + "TABLE_USER_PROPERTY_HISTORY" + " WHERE " +
                "VERSION" + "=" + version;
        UserInfo userProperty = null;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getWritableDatabase();
            cursor = db.rawQuery(sql, null);
            // VERSION is the primary key, so at most one row can match and only the first is read.
            if (cursor.moveToNext()) {
                int columnIndex = cursor.getColumnIndex("DATA");
                userProperty = UserData.fromJson(cursor.getString(columnIndex));
            }
        } catch (SQLException e) {
            AutopilotLogger.log(context, "EventDBHelpergetUserPropertyFromDb.err:" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Null results are not cached, so a version missing now is looked up again on the next
        // call.
        if (userProperty != null) {
            userPropertyCache.put(version, new WeakReference<>(userProperty));
        }
        return userProperty;
    }

    /**
     * A missing "needToFix" value in the event JSON is stored as 0.
     */
    public void insertEvent(Event event) {
        Boolean needToFix = GsonUtils.getBoolean(event.json, "needToFix");
        if (needToFix == null) {
            needToFix = false;
        }
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            // getWritableDatabase hands back the same cached connection each time, so the trimming
            // done by deleteExcessEvents on this thread runs inside this transaction.
            db.beginTransaction();
            deleteExcessEvents(event.objectEvent);
            String eventTableName = event.objectEvent ? "TABLE_OBJECTS_EVENTS" : "TABLE_EVENTS";
            // EVENT_ID is left out so SQLite assigns it, and TIMESTAMP is the insert time, which
            // later drives ordering and trimming.
            SQLiteStatement eventStatement = db.compileStatement(
                    "INSERT INTO " + eventTableName + "(EVENT_JSON,NEED_TO_FIX,USER_PROPERTY_VERSION,TIMESTAMP) VALUES(?,?,?,?)");
            try {
                eventStatement.bindString(1, event.json.toString());
                eventStatement.bindLong(2, needToFix ? 1 : 0);
                // An event without a user property gets a NULL version, which
                // updateNoUserPropertyEvents may fill later.
                if (event.userProperty != null) {
                    eventStatement.bindLong(3, event.userProperty.getVersion());
                } else {
                    eventStatement.bindNull(3);
                }
                eventStatement.bindLong(4, System.currentTimeMillis());
                eventStatement.executeInsert();
                eventStatement.clearBindings();
            } catch (SQLException e) {
                AutopilotLogger.log(context, "EventDBHelperinsertEvent err:" + e.getMessage() + " json:" +
                        GsonUtils.toDisplayString(event.json));
            } finally {
                if (eventStatement != null) {
                    eventStatement.close();
                }
            }
            if (event.userProperty != null) {
                // OR IGNORE keeps the first DATA stored for a version; a second event with the
                // same version does not overwrite it.
                SQLiteStatement userPropertyStatement = db.compileStatement(
                        "INSERT OR IGNORE INTO TABLE_USER_PROPERTY_HISTORY(VERSION,DATA) VALUES(?,?)");
                try {
                    userPropertyStatement.bindLong(1, event.userProperty.getVersion());
                    userPropertyStatement.bindString(2, event.userProperty.toString());
                    userPropertyStatement.executeInsert();
                    userPropertyStatement.clearBindings();
                } catch (SQLException e) {
                    AutopilotLogger.log(context, "EventDBHelperinsertUserProperty err:" + e.getMessage() +
                            " data:" + event.userProperty.toString());
                } finally {
                    if (userPropertyStatement != null) {
                        userPropertyStatement.close();
                    }
                }
            }
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            AutopilotLogger.log(context, "EventDBHelperinsertEvent err:" + e.getMessage());
        } finally {
            if (db != null) {
                try {
                    db.endTransaction();
                } catch (Exception ignored) {
                }
            }
        }
        // Runs after the event's transaction has ended and opens a transaction of its own.
        if (event.userProperty != null) {
            updateNoUserPropertyEvents(event.userProperty);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS TABLE_EVENTS (" +
                    "EVENT_ID" + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "EVENT_JSON" + " TEXT, " +
                    "TIMESTAMP" + " LONG, " +
                    "NEED_TO_FIX" + " INTEGER DEFAULT 0, " +
                    "USER_PROPERTY_VERSION" + " INTEGER)");
            db.execSQL("CREATE TABLE IF NOT EXISTS TABLE_USER_PROPERTY_HISTORY (" +
                    "VERSION" + " INTEGER PRIMARY KEY, " +
                    "DATA" + " TEXT)");
            createIndex(db, "TABLE_EVENTS", "EVENT_ID");
            createIndex(db, "TABLE_EVENTS", "USER_PROPERTY_VERSION");

            db.execSQL("CREATE TABLE IF NOT EXISTS TABLE_OBJECTS_EVENTS (" +
                    "EVENT_ID" + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "EVENT_JSON" + " TEXT, " +
                    "TIMESTAMP" + " LONG, " +
                    "NEED_TO_FIX" + " INTEGER DEFAULT 0, " +
                    "USER_PROPERTY_VERSION" + " INTEGER)");

            createIndex(db, "TABLE_OBJECTS_EVENTS", "EVENT_ID");
            createIndex(db, "TABLE_OBJECTS_EVENTS", "USER_PROPERTY_VERSION");

        } catch (SQLException e) {
            AutopilotLogger.log(context, "EventDBHelper onCreate err:" + e.getMessage());
        }

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // With oldVersion 1 every case below runs: the NEED_TO_FIX column, then the version
        // column, its index and the history table, then the object-event table.
        LogcatLogger.d("EventDBHelper", "try to upgrade db from oldVersion:" + oldVersion + " to newVersion:" + newVersion);
        // Each step falls through to the later ones; the first failure stops the upgrade.
        try {
            switch (oldVersion) {
                // Adds the fix flag to plain-event rows that were stored before it existed;
                // existing rows take the default 0.
                case 1:
                    String sql = "ALTER TABLE TABLE_EVENTS ADD COLUMN NEED_TO_FIX INTEGER DEFAULT 0;";
                    LogcatLogger.d("EventDBHelper", "sql:" + sql);
                    db.execSQL(sql);
                // Adds the link column and the snapshot history table used by insertEvent and
                // getUserPropertyByVersion.
                case 3:
                    String sql3 = "ALTER TABLE TABLE_EVENTS ADD COLUMN USER_PROPERTY_VERSION INTEGER;";
                    LogcatLogger.d("onUpgrade sql3:" + sql3);
                    db.execSQL(sql3);
                    createIndex(db, "TABLE_EVENTS", "USER_PROPERTY_VERSION");
                    db.execSQL("CREATE TABLE IF NOT EXISTS TABLE_USER_PROPERTY_HISTORY (" +
                            "VERSION" + " INTEGER PRIMARY KEY, " +
                            "DATA" + " TEXT)");
                    LogcatLogger.d("EventDBHelper", "upgrade to 4 succeed.");
                // Creates the second event table, with the same columns as TABLE_EVENTS, used when
                // an Event has objectEvent set.
                case 4:
                    db.execSQL("CREATE TABLE IF NOT EXISTS TABLE_OBJECTS_EVENTS (" +
                            "EVENT_ID" + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                            "EVENT_JSON" + " TEXT, " +
                            "TIMESTAMP" + " LONG, " +
                            "NEED_TO_FIX" + " INTEGER DEFAULT 0, " +
                            "USER_PROPERTY_VERSION" + " INTEGER)");
                    createIndex(db, "TABLE_OBJECTS_EVENTS", "EVENT_ID");
                    createIndex(db, "TABLE_OBJECTS_EVENTS", "USER_PROPERTY_VERSION");
                default:
            }
        } catch (SQLException e) {
            AutopilotLogger.log(context, "EventDBHelper onUpgrade err:" + e.getMessage());
        }
    }

    /**
     * Takes the smaller of the per-table lowest versions; a table with no rows reports 0, so, for
     * example, versions 5 and 0 give 0.
     */
    public final int getMinUserPropertyVersion() {
        int minVersionFromEvent = queryMinUserPropertyVersion(false);
        int minVersionFromObjectEvent = queryMinUserPropertyVersion(true);
        return Math.min(minVersionFromEvent, minVersionFromObjectEvent);
    }

    public List<Event> getEvents(boolean objectEvents) {
        String tableNameStr = objectEvents ? "TABLE_OBJECTS_EVENTS" : "TABLE_EVENTS";
        return queryEvents("SELECT EVENT_ID,EVENT_JSON,USER_PROPERTY_VERSION,TIMESTAMP FROM " + tableNameStr);
    }

    /**
     * COUNT returns a single row, so the loop sets count once; on a query error the result stays
     * 0.
     */
    public int getEventCount(boolean objectEvents) {
        String tableNameStr = objectEvents ? "TABLE_OBJECTS_EVENTS" : "TABLE_EVENTS";
        String sql = "SELECT COUNT(EVENT_ID) FROM " + tableNameStr;
        int count = 0;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getReadableDatabase();
            cursor = db.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                count = cursor.getInt(0);
            }
        } catch (SQLException e) {
            AutopilotLogger.log(context, "EventDBHelpergetEventCount err:" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * Removes history snapshots older than the lowest version any event row still uses, and
     * returns whether the DELETE ran without error.
     */
    public boolean cleanExpiredUserProperties() {
        int minVersion = getMinUserPropertyVersion();
        return deleteExpiredUserProperty(minVersion);
    }

    /**
     * Reads the first version in ascending order, LIMIT 1, instead of using MIN; when the table
     * has no rows the loop never runs and 0 is returned.
     */
    public final int queryMinUserPropertyVersion(boolean objectEvents) {
        int minVersion = 0;
        String tableNameStr = objectEvents ? "TABLE_OBJECTS_EVENTS" : "TABLE_EVENTS";
        String sql = "SELECT " + "USER_PROPERTY_VERSION" + " FROM " + tableNameStr + " ORDER BY " + "USER_PROPERTY_VERSION" + " ASC LIMIT 1";
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getWritableDatabase();
            cursor = db.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                int versionColumnIndex = cursor.getColumnIndex("USER_PROPERTY_VERSION");
                minVersion = cursor.getInt(versionColumnIndex);
            }
        } catch (SQLException e) {
            AutopilotLogger.log(context, "EventDBHelpergetMinUserPropertyVersion err:" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return minVersion;
    }

    /**
     * Snapshots whose version equals the argument are kept because the comparison is strict, so 7
     * removes versions 1 through 6 and keeps 7.
     */
    public final boolean deleteExpiredUserProperty(int version) {
        String sql = "DELETE FROM " + "TABLE_USER_PROPERTY_HISTORY" + " WHERE " + "VERSION" + "<" + version;
        try {
            SQLiteDatabase db = getWritableDatabase();
            db.execSQL(sql);
            return true;
        } catch (SQLException e) {
            AutopilotLogger.log(context, "EventDBHelper deleteExpiredUserProperty err:" + e.getMessage());
        }
        return false;
    }

    /**
     * The table is picked for each event from event.objectEvent, so one call can update rows of
     * both tables; only EVENT_JSON changes and NEED_TO_FIX is left as it is.
     */
    public void updateEventDatas(List<Event> events) {
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            db.beginTransaction();
            for (Event event : events) {
                String tableNameStr = event.objectEvent ? "TABLE_OBJECTS_EVENTS" : "TABLE_EVENTS";
                String sqlStr = "UPDATE " + tableNameStr + " SET EVENT_JSON = ? WHERE EVENT_ID = ?";
                try {
                    // The JSON and id are passed as bind arguments rather than spliced into the
                    // SQL text.
                    db.execSQL(sqlStr, new Object[]{event.json.toString(), event.id});
                } catch (SQLException e) {
                    AutopilotLogger.log(context, "EventDBHelper updateEventDatas err:" + e.getMessage() + "\nsqlStr = " + sqlStr);
                }

            }
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            AutopilotLogger.log(context, "EventDBHelper updateEventDatas err:" + e.getMessage());
        } finally {
            if (db != null) {
                try {
                    db.endTransaction();
                } catch (Exception ignored) {
                }
            }
        }

    }

    /**
     * Stamps the given version onto every plain-event row that has none; rows in
     * TABLE_OBJECTS_EVENTS are not touched.
     */
    public final void updateNoUserPropertyEvents(UserInfo userProperty) {
        if (noUserPropertyUpdated) {
            return;
        }
        String sql = "UPDATE TABLE_EVENTS SET " + "USER_PROPERTY_VERSION" + " = ? " +
                " WHERE " + "USER_PROPERTY_VERSION" + " IS NULL";
        SQLiteStatement statement = null;
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            db.beginTransaction();
            statement = db.compileStatement(sql);
            try {
                statement.bindLong(1, userProperty.getVersion());
                statement.execute();
                statement.clearBindings();
            } catch (SQLException e) {
                AutopilotLogger.log(context, "EventDBHelperupdateNoUserPropertyEvent err:" + e.getMessage() +
                        " userProperty:" + userProperty.toString());
            }
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            AutopilotLogger.log(context, "EventDBHelper updateNoUserPropertyEvent err:" + e.getMessage());
        } finally {
            if (statement != null) {
                statement.close();
            }
            if (db != null) {
                try {
                    db.endTransaction();
                } catch (Exception ignored) {
                }
            }
        }
        // Set after the finally block whether or not the update succeeded, so later calls return
        // at once.
        noUserPropertyUpdated = true;
    }

    @NonNull
    public final List<Event> queryEvents(@NonNull String sql) {
        List<Event> events = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getWritableDatabase();

            cursor = db.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                int columnIndex = cursor.getColumnIndex("USER_PROPERTY_VERSION");
                // The version is resolved for each row through getUserPropertyByVersion, so rows
                // that share a version reuse the cached snapshot while it is still reachable
                // instead of querying again.
                int version = cursor.getInt(columnIndex);
                Event event = new Event(
                        cursor.getLong(cursor.getColumnIndex("EVENT_ID")),
                        cursor.getString(cursor.getColumnIndex("EVENT_JSON")),
                        getUserPropertyByVersion(version),
                        cursor.getLong(cursor.getColumnIndex("TIMESTAMP")));
                events.add(event);
            }
        } catch (SQLException e) {
            AutopilotLogger.log(context, "EventDBHelpergetEvents.err:" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // On a query error the rows read so far are returned rather than an exception.
        return events;
    }

    public void deleteEvents(List<Event> events, boolean objectEvents) {
        String tableNameStr = objectEvents ? "TABLE_OBJECTS_EVENTS" : "TABLE_EVENTS";
        // Returns before opening the database when there is nothing to delete.
        if (events == null || events.size() == 0) {
            return;
        }
        StringBuilder eventIds = new StringBuilder();
        for (Event event : events) {
            eventIds.append(event.id).append(",");
        }
        eventIds.deleteCharAt(eventIds.length() - 1);
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            db.beginTransaction();
            // Deletes every listed id in a single statement, for example ids 3, 9 and 12 give
            // "IN(3,9,12)".
            String sql = "DELETE FROM " + tableNameStr + " WHERE " + "EVENT_ID" +
                    " IN(" + eventIds + ")";
            db.execSQL(sql);
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            AutopilotLogger.log(context, "EventDBHelperdeleteEvents.err:" + e);
        } finally {
            if (db != null) {
                try {
                    db.endTransaction();
                } catch (Exception ignored) {
                }
            }
        }

    }

    // Keeps only the 3000 newest events of the table.
    public final void deleteExcessEvents(boolean objectEvents) {
        String tableNameStr = objectEvents ? "TABLE_OBJECTS_EVENTS" : "TABLE_EVENTS";
        // The outer count guard leaves the table untouched below 3000 rows; otherwise rows are
        // ordered newest first and those past offset 3000 are deleted, so 3005 rows lose their 5
        // oldest, and at exactly 3000 the offset selects nothing.
        String sql = "DELETE FROM " + tableNameStr + " WHERE (SELECT COUNT(" + "EVENT_ID" + ") FROM " + tableNameStr + ")>= 3000 AND EVENT_ID IN (SELECT " + "EVENT_ID" +
                " FROM " + tableNameStr + " ORDER BY " + "TIMESTAMP" +
                " desc LIMIT (SELECT COUNT (" + "EVENT_ID" + ") FROM " + tableNameStr + ") OFFSET 3000 )";
        try {
            SQLiteDatabase db = getWritableDatabase();
            db.execSQL(sql);
        } catch (SQLException e) {
            AutopilotLogger.log(context, "EventDBHelper deleteExcessEvent err:" + e.getMessage());
        }

    }

    /**
     * Index names are built as table_column_index, for example TABLE_EVENTS_EVENT_ID_index; IF NOT
     * EXISTS lets onCreate and onUpgrade call it again for the same pair without error.
     */
    public final void createIndex(SQLiteDatabase db, String tableName, String columnName) {
        // Errors are logged and not thrown, so a failed index does not stop the schema steps that
        // follow.
        String sql = "CREATE INDEX IF NOT EXISTS " + tableName + "_" + columnName + "_index ON " + tableName + "(" + columnName + ");";
        try {
            db.execSQL(sql);
        } catch (SQLException e) {
            AutopilotLogger.log(context, "EventDBHelper createIndex err:" + e.getMessage());
        }

    }

    /**
     * Empties both event tables as two separate statements outside a transaction and leaves the
     * snapshot history and the cache untouched.
     */
    public void deleteAllEvents() {
        try {
            SQLiteDatabase db = getWritableDatabase();
            db.execSQL("DELETE FROM TABLE_EVENTS");
            db.execSQL("DELETE FROM TABLE_OBJECTS_EVENTS");
        } catch (SQLException e) {
            AutopilotLogger.log(context, "EventDBHelper deleteALL err:" + e.getMessage());
        }
    }
}
