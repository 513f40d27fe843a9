/*
 * A SQLite store for events. insertEvent appends a row, queryEvents reads rows back in count_id
 * order as StoredEvent objects, and deleteEvents removes rows by that id. A read, send and delete
 * cycle goes through queryEvents and deleteEvents, matched by count_id.
 */
package com.lannotix.ads;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Trident's events waiting for upload, one row each: count_id (the row id, in order of storing),
 * the event's name and its JSON.
 */
public class EventDatabase extends SQLiteOpenHelper {

    public EventDatabase(Context context) {
        super(context, "trident_events.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE events (count_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, json TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Stores an event as built by EventManager, {"event": {..., "name": ...}}.
     */
    public void insertEvent(JsonObject event) {
        ContentValues values = new ContentValues();
        // The event.name member must be present and a string; without it this line throws before
        // anything is stored.
        values.put("name", event.getAsJsonObject("event").get("name").getAsString());
        values.put("json", event.toString());
        getWritableDatabase().insert("events", null, values);
    }

    public int getEventCount() {
        return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), "events");
    }

    /**
     * All stored events, oldest first.
     */
    public List<StoredEvent> getPendingEvents() {
        return queryEvents(0, "");
    }

    /**
     * Stored events oldest first: at most limit of them (all for 0), only those named name (all
     * for "").
     */
    public List<StoredEvent> queryEvents(int limit, String name) {
        // name must not be null; an empty name means no filter and passes no arguments.
        String selection = name.isEmpty() ? null : "name = ?";
        String[] args = name.isEmpty() ? null : new String[]{name};
        List<StoredEvent> events = new ArrayList<>();
        // Ordering by the AUTOINCREMENT key returns rows in insert order. A limit of 3 returns the
        // three oldest, and 0 passes no LIMIT. The cursor closes when the block ends.
        try (Cursor cursor = getReadableDatabase().query("events", new String[]{"count_id", "json"},
                selection, args, null, null, "count_id", limit > 0 ? String.valueOf(limit) : null)) {
            while (cursor.moveToNext()) {
                events.add(new StoredEvent(cursor.getLong(0), cursor.getString(1)));
            }
        }
        return events;
    }

    public void deleteEvents(List<StoredEvent> events) {
        SQLiteDatabase db = getWritableDatabase();
        // All deletes run in one transaction: every row goes or, if a delete throws, none does. An
        // empty list commits nothing.
        db.beginTransaction();
        try {
            for (StoredEvent event : events) {
                db.delete("events", "count_id = ?", new String[]{String.valueOf(event.countId)});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
