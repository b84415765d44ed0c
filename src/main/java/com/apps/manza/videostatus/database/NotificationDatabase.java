/*
 * Keeps received push messages in a local SQLite table named Notification and reads them back as
 * NotificationItem objects. The database opens at version 1; onCreate builds the five-column
 * table, and onUpgrade drops and rebuilds it, discarding every stored row. addNotification inserts
 * one row, and getNotifications maps each row into a list.
 */
package com.apps.manza.videostatus.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.apps.manza.videostatus.model.NotificationItem;

import java.util.ArrayList;
import java.util.List;

public class NotificationDatabase extends SQLiteOpenHelper {

    public NotificationDatabase(Context context) {
        super(context, "NotificationManager", null, 1);
    }

    public List<NotificationItem> getNotifications() {
        List<NotificationItem> messageList = new ArrayList<NotificationItem>();
        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = db.rawQuery("SELECT  * FROM Notification",null);

        // On an empty table moveToFirst returns false and an empty list is returned.
        if(cursor.moveToFirst())
            do {
                NotificationItem item = new NotificationItem();
                // Columns are read by position, so this relies on SELECT * keeping the order
                // onCreate declares: id, message, title, banner, datetime.
                item.setId(Integer.parseInt(cursor.getString(0)));
                item.setMessage(cursor.getString(1));
                item.setTitle(cursor.getString(2));
                item.setBanner(cursor.getString(3));
                item.setDatetime(cursor.getString(4));
                messageList.add(item);
            } while(cursor.moveToNext());
        cursor.close();

        return messageList;
    }

    /**
     * Stores one received message; the values are bound by insert, not spliced into SQL.
     */
    public void addNotification(String message, String title, String banner, String datetime) {
        ContentValues values = new ContentValues();
        values.put("message", message);
        values.put("title", title);
        values.put("banner", banner);
        values.put("datetime", datetime);
        getWritableDatabase().insert("Notification", null, values);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // id INTEGER PRIMARY KEY aliases the rowid, so the id left out by addNotification is
        // assigned by SQLite.
        sqLiteDatabase.execSQL("CREATE TABLE Notification(id INTEGER PRIMARY KEY," +
                "message TEXT," +
                "title TEXT," +
                "banner TEXT," +
                "datetime TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS Notification");
        onCreate(sqLiteDatabase);
    }

}
