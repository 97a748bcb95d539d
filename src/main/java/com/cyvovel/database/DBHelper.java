/*
 * Keeps app state in a SQLite database with two tables. settings is a name/value store for the
 * current user, the token and the other SETTING_ keys. cache holds JSON text keyed by module, user
 * and category. getInstance shares one helper built on the application context, and every read
 * goes through selectString, which returns the first matching value or null.
 */
package com.cyvovel.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

    public static final String SETTING_CURRENT_USER = "SETTING_CURRENT_USER";
    public static final String SETTINGS_TOKEN_INFO = "SETTINGS_TOKEN_INFO";
    public static final String SETTING_MERCHANT = "SETTING_MERCHANT";
    public static final String SETTING_APP_SETTINGS = "SETTING_APP_SETTINGS";
    public static final String SETTING_APP_SETTINGS_AUTH = "SETTING_APP_SETTINGS_AUTH";

    private static final String DATABASE_NAME = "cyvovel.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_SETTINGS = "settings";
    private static final String TABLE_CACHE = "cache";
    /**
     * Every use of this clause passes its arguments in the order module, user id, category.
     */
    private static final String CACHE_WHERE = "module = ? AND user_id = ? AND category = ?";

    private static DBHelper instance;

    public static synchronized DBHelper getInstance(Context context) {
        if (instance == null) {
            // Uses the application context, so the singleton never retains whichever Activity
            // first called it.
            instance = new DBHelper(context.getApplicationContext());
        }
        return instance;
    }

    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_SETTINGS + " (name TEXT PRIMARY KEY, value TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_CACHE + " (module TEXT, user_id TEXT, category TEXT, json TEXT, PRIMARY KEY (module, user_id, category))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops both tables, discarding settings and cached JSON before they
        // are recreated empty.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SETTINGS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CACHE);
        onCreate(db);
    }

    public String SelectSettingValueByKey(String key) {
        return selectString(TABLE_SETTINGS, "value", "name = ?", new String[]{key});
    }

    public void updateSettingValueByKey(String key, String value) {
        ContentValues values = new ContentValues();
        values.put("name", key);
        values.put("value", value);
        // CONFLICT_REPLACE on the name primary key makes this an upsert: a new key is inserted,
        // and an existing one has its value overwritten.
        getWritableDatabase().insertWithOnConflict(TABLE_SETTINGS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public String getCurrentUser() {
        return SelectSettingValueByKey(SETTING_CURRENT_USER);
    }

    public String getToken() {
        return SelectSettingValueByKey(SETTINGS_TOKEN_INFO);
    }

    public void logoutUser() {
        // Removes only the user and token rows; merchant and app-settings rows survive logout.
        getWritableDatabase().delete(TABLE_SETTINGS, "name IN (?, ?)", new String[]{SETTING_CURRENT_USER, SETTINGS_TOKEN_INFO});
    }

    public String SelectCachedJson(String module, String userId, String category) {
        return selectString(TABLE_CACHE, "json", CACHE_WHERE, new String[]{module, userId, category});
    }

    public void addCashedModule(String json, String module, String userId, String category) {
        ContentValues values = new ContentValues();
        values.put("json", json);
        values.put("module", module);
        values.put("user_id", userId);
        values.put("category", category);
        // Plain insert. If a row with the same module, user and category already exists, SQLite
        // rejects it on the primary key and insert returns -1 instead of throwing, so existing
        // entries go through updateCashedModuleById.
        getWritableDatabase().insert(TABLE_CACHE, null, values);
    }

    public void updateCashedModuleById(String json, String module, String userId, String category) {
        ContentValues values = new ContentValues();
        values.put("json", json);
        // Changes only the json of an existing row; when no row matches, nothing is written.
        getWritableDatabase().update(TABLE_CACHE, values, CACHE_WHERE, new String[]{module, userId, category});
    }

    private String selectString(String table, String column, String where, String[] args) {
        Cursor cursor = getReadableDatabase().query(table, new String[]{column}, where, args, null, null, null);
        try {
            // Closed in finally, so the cursor is released even if getString throws; an empty
            // result gives null.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
