/*
 * Stores favorite card ids in a one-column SQLite table, favoritos, which is created the first
 * time the database is opened. Every method opens the database through the helper, runs one
 * statement and closes the helper, so no connection is held between calls and each call reopens
 * it. addFavorite checks getFavoriteCount before inserting. That check is what keeps the ids
 * distinct, since the table has no unique constraint.
 */
package data.cards;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the ids of the cards the user marked as favorites.
 */
public class FavoritesDatabase extends SQLiteOpenHelper {

    public FavoritesDatabase(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE favoritos (id TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    // The stored ids, in the order they were added.
    public List<String> getFavorites() {
        List<String> ids = new ArrayList<>();
        // Ordering by rowid gives the stored order. The try-with-resources closes the cursor
        // before close() shuts the helper.
        try (Cursor cursor = getReadableDatabase().query("favoritos", new String[]{"id"}, null, null, null, null, "rowid")) {
            while (cursor.moveToNext()) {
                ids.add(cursor.getString(0));
            }
        }
        close();
        return ids;
    }

    // Returns false, storing nothing, when the id is already stored.
    public boolean addFavorite(String id) {
        // getFavoriteCount closes the helper, and getWritableDatabase below opens it again.
        if (getFavoriteCount(id) > 0) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put("id", id);
        getWritableDatabase().insert("favoritos", null, values);
        close();
        return true;
    }

    public void deleteFavorite(String id) {
        // Removes every row with this id; an id that isn't stored changes nothing.
        getWritableDatabase().delete("favoritos", "id = ?", new String[]{id});
        close();
    }

    public int getFavoriteCount(String id) {
        // queryNumEntries returns a long, which is narrowed here to int.
        int count = (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), "favoritos", "id = ?", new String[]{id});
        close();
        return count;
    }
}
