/*
 * Keeps the signed-in user's phone and access token in a single-table SQLite database, user.db.
 * insertUser clears the table before writing, so at most one row exists; the query helpers read
 * the first row by _id and return an empty string when there is none, which isLogined treats as
 * signed out. exitUser signs out by deleting every row.
 */
package com.brirerel.xigua.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.brirerel.xigua.base.App;
import com.brirerel.xigua.bean.OauthTokenBean;

/**
 * The signed-in user (one row at most) kept in SQLite.
 */
public class UserUtils extends SQLiteOpenHelper {
    private static UserUtils sInstance;
    private final Context mContext;

    private UserUtils(Context context) {
        super(context, "user.db", null, 1);
        mContext = context;
    }

    public static synchronized UserUtils getInstance() {
        Context context = App.getContext();
        // Rebuilds the helper whenever App.getContext() returns a different object from the one it
        // was made with, so it never keeps an old Context.
        if (sInstance == null || sInstance.mContext != context) {
            sInstance = new UserUtils(context);
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE user (_id INTEGER PRIMARY KEY AUTOINCREMENT, phone TEXT, access_token TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void insertUser(OauthTokenBean bean, String token, String phone) {
        SQLiteDatabase db = getWritableDatabase();
        // Deleting first keeps the table at one row; without it each sign-in would add a row and
        // the first-row reads would keep returning the oldest one.
        db.delete("user", null, null);
        ContentValues values = new ContentValues();
        values.put("phone", phone);
        values.put("access_token", token);
        db.insert("user", null, values);
    }

    public String queryAccessToken() {
        return queryFirst("access_token");
    }

    public String queryFirstPhone() {
        return queryFirst("phone");
    }

    private String queryFirst(String column) {
        Cursor cursor = getReadableDatabase().query("user", new String[]{column}, null, null, null, null, "_id", "1");
        try {
            return cursor.moveToFirst() && cursor.getString(0) != null ? cursor.getString(0) : "";
        } finally {
            cursor.close();
        }
    }

    public static boolean isLogined() {
        return !TextUtils.isEmpty(getInstance().queryAccessToken());
    }

    public static void exitUser() {
        getInstance().getWritableDatabase().delete("user", null, null);
    }
}
