/*
 * Wraps the dictionary SQLite database, whose slovar_data table holds words with a price text and
 * a color code. open() must be called first: it builds the helper and stores the writable handle
 * in a static field, so all instances share the handle from the latest open(). Results come back
 * sorted by name, ascending for getAll and descending for searches. On first creation the helper
 * fills the table with the word list from resources.
 */
package august.shopping.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import august.shopping.R;

import java.util.Random;

public class SlovarDatabase {
    private static final String DATABASE_NAME = "slovar_db";
    private static final int DATABASE_VERSION = 1;
    private final Context context;
    private static SQLiteDatabase database_slovar;
    private SlovarOpenHelper helper;

    public SlovarDatabase(Context context) {
        this.context = context;
    }

    /**
     * name is wrapped as %name%, so "mil" matches any word containing it. SQLite's LIKE ignores
     * ASCII case, and % or _ in the search text also act as wildcards.
     */
    public Cursor searchByName(String name) {

        // the search text is bound as an argument instead of being spliced into the SQL
        String selection = "name LIKE ?";
        String[] args = {"%" + name + "%"};

        return database_slovar.query(
                "slovar_data",
                null,
                selection,
                args,
                null,
                null,
                "name DESC");
    }

    public void open() {
        helper = new SlovarOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION);
        database_slovar = helper.getWritableDatabase();
    }

    public void updateSlovar(int id, String name, String price, String color) {

        ContentValues cv = new ContentValues();
        cv.put("name", name);
        cv.put("price", price);
        cv.put("color", color);

        database_slovar.update("slovar_data", cv, "_id = " + id, null);

    }

    public void deleteSlovar(long id) {
        database_slovar.delete("slovar_data", "_id = " + id, null);
    }

    public void insertSlovar(String name, String price, String color) {
        ContentValues cv = new ContentValues();
        cv.put("name", name);
        cv.put("price", price);
        cv.put("color", color);

        database_slovar.insert("slovar_data", null, cv);
    }

    public Cursor getAll() {
        return database_slovar.query(
                "slovar_data",
                null,
                null,
                null,
                null,
                null,
                "name ASC");
    }

    private class SlovarOpenHelper extends SQLiteOpenHelper {

        SlovarOpenHelper(Context context, String name,
                         SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }

        // calls when there is no current database
        @Override
        public void onCreate(SQLiteDatabase db) {
            ContentValues cv = new ContentValues();

            String[] words = context.getResources().getStringArray(R.array.search_text);

            String SLOVAR_DATA_TABLE = "slovar_data";
            String slovar_data = "create table " + SLOVAR_DATA_TABLE + "(_id integer primary key autoincrement, "
                    + "name text, "
                    + "price text, "
                    + "number text, "
                    + "categ text,"
                    + "magaz text,"
                    + "color text,"
                    + "rs1 text,"
                    + "rs2 text,"
                    + "rs3 text,"
                    + "rs4 text"
                    + ");";

            // создаем
            db.execSQL(slovar_data);

            // заполняем
            cv.clear();
            // Each word starts with price "0", the no-price marker the adapters test for, and a
            // random color from 1 to 14: nextInt(14) returns 0 to 13 and the +1 shifts that range.
            // The int goes into a text column, so it is stored as text such as "7".
            for (int i = 0; i < words.length; i++) {

                Random random = new Random();
                int color = random.nextInt(14) + 1;

                cv.put("name", words[i]);
                cv.put("price", "0");
                cv.put("color", color);

                db.insert(SLOVAR_DATA_TABLE, null, cv);
            }

        }

        /**
         * Does nothing, so raising DATABASE_VERSION leaves the existing table and its rows
         * unchanged.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}
    }
}
