/*
 * Keeps favourite stations in one SQLite table keyed by radio id, with one column per ItemRadio
 * field. Adding replaces any row with the same id, removing deletes by id, and reads return
 * ItemRadio lists ordered by rowid. The open helper creates the table on first use, and on a
 * version change it drops and recreates it.
 */
package com.app.radiosa.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.app.radiosa.models.ItemRadio;

import java.util.ArrayList;
import java.util.List;

/**
 * The favourite stations, kept in SQLite.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "radiosa.db";
    /**
     * Raising this number runs onUpgrade, which throws away every stored favourite.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_FAVORITE = "favorite";
    /**
     * This order must match the cursor indices in query: 0 is the id and 4 is the category.
     */
    private static final String[] COLUMNS = {"radio_id", "radio_name", "radio_image", "radio_url", "category_name"};

    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // radio_id is the primary key, so there is at most one row per station.
        db.execSQL("CREATE TABLE " + TABLE_FAVORITE + " (radio_id TEXT PRIMARY KEY, radio_name TEXT, "
                + "radio_image TEXT, radio_url TEXT, category_name TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_FAVORITE);
        onCreate(db);
    }

    public void AddtoFavorite(ItemRadio radio) {
        ContentValues values = new ContentValues();
        values.put("radio_id", radio.getRadio_id());
        values.put("radio_name", radio.getRadio_name());
        values.put("radio_image", radio.getRadio_image());
        values.put("radio_url", radio.getRadio_url());
        values.put("category_name", radio.getCategory_name());
        // CONFLICT_REPLACE deletes the clashing row and inserts a new one, so adding the same id
        // again overwrites it and gives it a new rowid, which moves it to the end of getAllData.
        getWritableDatabase().insertWithOnConflict(TABLE_FAVORITE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void RemoveFav(ItemRadio radio) {
        // Deleting an id that has no row changes nothing.
        getWritableDatabase().delete(TABLE_FAVORITE, "radio_id = ?", new String[]{radio.getRadio_id()});
    }

    /**
     * Returns at most one element because of the primary key, and an empty list for a station that
     * is not a favourite.
     */
    public List<ItemRadio> getFavRow(String radio_id) {
        return query("radio_id = ?", new String[]{radio_id});
    }

    public ArrayList<ItemRadio> getAllData() {
        return query(null, null);
    }

    private ArrayList<ItemRadio> query(String selection, String[] selectionArgs) {
        ArrayList<ItemRadio> list = new ArrayList<>();
        // Orders rows by rowid, which is insertion order. try-with-resources closes the cursor
        // even when reading throws.
        try (Cursor cursor = getReadableDatabase().query(TABLE_FAVORITE, COLUMNS, selection, selectionArgs, null, null, "rowid")) {
            while (cursor.moveToNext()) {
                list.add(new ItemRadio(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getString(4)));
            }
        }
        return list;
    }
}
