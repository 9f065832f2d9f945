/*
 * Wraps the shopping SQLite database, which has two tables: card_database holds the lists and
 * records_data holds the items. Each item is tied to a list by storing the list _id in rs1. open()
 * must run before the query and update methods, since it creates the helper and the writable
 * handle they use; close() releases it. Totals are summed in SQL from rs2, the price column the
 * item adapter shows.
 */
package august.shopping.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import august.shopping.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ShoppingDatabase {

    private static final String DATABASE_NAME = "shopping_db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open with the stored
     * and new versions, and the upgrade code below only acts on 1 to 2.
     */
    private static final int DATABASE_VERSION = 2;
    private final Context appContext;
    private SQLiteDatabase database;
    private ShoppingOpenHelper helper;

    public ShoppingDatabase(Context context) {
        this.appContext = context;
    }

    /**
     * Returns the items of one list, newest first, because _id is autoincremented and sorted
     * descending.
     */
    public Cursor getRecords(int group) {
        return database.query(
                "records_data",
                null,
                "rs1 = " + group,
                null,
                null,
                null,
                "_id DESC");
    }

    public void open() {
        helper = new ShoppingOpenHelper(appContext, DATABASE_NAME, null, DATABASE_VERSION);
        database = helper.getWritableDatabase();
    }


    /**
     * deleted is stored as text. MainCursorAdapter treats "0" as an open item and "1" as a bought,
     * struck-through one, and getDeletedTotal sums only the rows whose value is "1".
     */
    public void updateDeleted(int id, String deleted) {

        ContentValues cv = new ContentValues();
        cv.put("deleted", deleted);

        database.update("records_data", cv, "_id = " + id, null);

    }

    public void updateCard(int id, String name, String color) {

        ContentValues cv = new ContentValues();
        cv.put("name", name);
        cv.put("color", color);

        database.update("card_database", cv, "_id = " + id, null);

    }

    /**
     * Overwrites all five columns, so a caller changing one field must pass the current values of
     * the others. A null argument stores NULL.
     */
    public void updateRecord(int id, String name, String date, String discr, String price, String rs2) {

        ContentValues cv = new ContentValues();
        cv.put("name", name);
        cv.put("date", date);
        cv.put("discription", discr);
        cv.put("price", price);
        cv.put("rs2", rs2);

        database.update("records_data", cv, "_id = " + id, null);

    }

    public void deleteRecord(long id) {
        database.delete("records_data", "_id = " + id, null);
    }

    /**
     * _id is left out, so SQLite assigns the next rowid to the new list.
     */
    public void insertCard(String name, String color, String date) {
        ContentValues cv = new ContentValues();
        cv.put("name", name);
        cv.put("color", color);
        cv.put("date", date);

        database.insert("card_database", null, cv);
    }

    /**
     * Every new item starts with deleted "0", so it shows as not yet bought. rs1 links it to the
     * list with that _id, and rs2 holds its price.
     */
    public void insertRecord(String name, String rs2, String color, String date, int rs1) {
        ContentValues cv = new ContentValues();
        cv.put("name", name);
        cv.put("rs2", rs2);
        cv.put("color", color);
        cv.put("deleted", "0");
        cv.put("date", date);
        cv.put("rs1", rs1);

        database.insert("records_data", null, cv);
    }

    /**
     * SUM without GROUP BY yields one row. Prices are summed as floats and the cast to long drops
     * the fraction: items priced "10.5" and "4.75" give 15.25, returned as 15.
     */
    public long getTotal(int rs1) {
        float total = 0;
        String selectQuery = "SELECT SUM(rs2) FROM records_data WHERE rs1 = " + rs1;
        Cursor c = database.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {
            total = c.getFloat(0);
        }
        c.close();
        return (long) total;
    }

    /**
     * Does nothing if open() was never called; otherwise closing the helper closes its database
     * handle.
     */
    public void close() {
        if (helper != null) {
            helper.close();
        }
    }

    /**
     * deleted has text affinity, so SQLite compares it with the literal 1 as the text "1" and
     * matches bought items only. The result is truncated as in getTotal, so 3.9 returns 3.
     */
    public long getDeletedTotal(int rs1) {
        float total = 0;
        String selectQuery = "SELECT SUM(rs2) FROM records_data WHERE rs1 = " + rs1 + " AND deleted = 1";
        Cursor c = database.rawQuery(selectQuery, null);
        if (c.moveToFirst())
            total = c.getFloat(0);// 0 is first column
        c.close();
        return (long) total;
    }

    /**
     * Returns lists in creation order by _id, so the seeded default list (_id 1) comes first while
     * it exists.
     */
    public Cursor getCards() {
        return database.query(
                "card_database",
                null,
                null,
                null,
                null,
                null,
                "_id ASC");
    }

    /**
     * Sorts on the deleted text, so open items ("0") come before bought ones ("1"). Order within
     * each group is left to SQLite.
     */
    public Cursor getRecordsSortedByDeleted(int group) {
        return database.query(
                "records_data",
                null,
                "rs1 = " + group,
                null,
                null,
                null,
                "deleted ASC");
    }

    /**
     * Removes only the list row. Its items, whose rs1 equals this id, stay until
     * deleteRecordsByGroup is called with the same id.
     */
    public void deleteCard(int id) {
        database.delete("card_database", "_id = " + id, null);
    }

    public void deleteRecordsByGroup(int group_id) {
        database.delete("records_data", "rs1 = " + group_id, null);
    }

    /**
     * Creates the schema and seed rows when the database file is first made, reading the default
     * names from app resources through the outer appContext.
     */
    private class ShoppingOpenHelper extends SQLiteOpenHelper {

        ShoppingOpenHelper(Context context, String name,
                           SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }

        // calls when there is no current database
        @Override
        public void onCreate(SQLiteDatabase db) {

            ContentValues cv = new ContentValues();


            /* для списков покупок */
            String CARD_DATABASE_TABLE = "card_database";
            String card_database = "create table " + CARD_DATABASE_TABLE + "(_id integer primary key, "
                    + "name text,"
                    + "description text,"
                    + "tag text,"
                    + "color text,"
                    + "date text,"
                    + "rs1 text,"
                    + "rs2 text,"
                    + "rs3 text,"
                    + "rs4 text"
                    + ");";


            String nameList = appContext.getResources().getString(R.string.db_list_name_default);
            String descriptionList = appContext.getResources().getString(R.string.db_list_description_default);
            String list = "----";

            db.execSQL(card_database);

            // The loop runs once and inserts the default list with _id 1, color "8" and the "----"
            // date that ListCursorAdapter turns into the default description.
            for (int i = 0; i < 1; i++) {

                cv.put("_id", 1);
                cv.put("name", nameList);
                cv.put("description", descriptionList);
                cv.put("color", "8");
                cv.put("date", list);
                db.insert(CARD_DATABASE_TABLE, null, cv);

            }


            /* для первого списка */

            String[] itemNames = appContext.getResources().getStringArray(R.array.first_list);

            // itemColors, itemDates and itemDateFilters each hold 4 entries and are indexed by
            // position in itemNames, so first_list must have at most 4 strings.
            String[] itemColors = {"4", "5", "6", "12"};

            SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");
            String dateText = dateFormat.format(new Date());
            String[] itemDates = {dateText, dateText, dateText, dateText};

            /* создаем строку для записи текущей даты в db */

            SimpleDateFormat dateFilterFormat = new SimpleDateFormat("ddMMyyyy");

            String dateFilterText = dateFilterFormat.format(new Date());
            String[] itemDateFilters = {dateFilterText, dateFilterText, dateFilterText, dateFilterText};
            /* закончили писать строку */

            String RECORDS_DATA_TABLE = "records_data";
            String records_data = "create table " + RECORDS_DATA_TABLE + "(_id integer primary key autoincrement, "
                    + "name text, "
                    + "color text,"
                    + "date text,"
                    + "byu_date text,"
                    + "byu_time text,"
                    + "date_filter text,"
                    + "deleted text,"
                    + "discription text,"
                    + "price text,"
                    + "image text,"
                    + "rs1 text,"
                    + "rs2 text,"
                    + "rs3 text,"
                    + "rs4 text,"
                    + "rs5 text,"
                    + "rs6 text,"
                    + "rs7 text"
                    + ");";

            // создаем
            db.execSQL(records_data);

            // cv still holds _id, description and the other card values. Clearing it keeps those
            // keys out of the item inserts, where a repeated _id 1 would clash.
            cv.clear();

            // Seeded items get rs1 "1", which ties them to the default list, and no rs2, so their
            // price shows as "-" and SUM ignores them in the totals.
            for (int i = 0; i < itemNames.length; i++) {

                cv.put("name", itemNames[i]);
                cv.put("color", itemColors[i]);
                cv.put("deleted", "0");
                cv.put("date", itemDates[i]);
                cv.put("date_filter", itemDateFilters[i]);
                cv.put("rs1", "1");

                db.insert(RECORDS_DATA_TABLE, null, cv);
            }

        }

        // calls when version number increase
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

            // выводим в лог информацию с номером версии
            Log.d("VERSION: ", " --- "
                    + "onUpgrade database from " + oldVersion + " to "
                    + newVersion + " version --- ");

            // если старая версия равна 1, а новая - 2
            if (oldVersion == 1 && newVersion == 2) {

                // Only the exact step from 1 to 2 runs here. It creates card_database with the
                // same schema and default list as onCreate and leaves records_data untouched; any
                // other version pair only logs.
                ContentValues cv = new ContentValues();
                String CARD_DATABASE_TABLE = "card_database";
                String card_database = "create table " + CARD_DATABASE_TABLE + "(_id integer primary key, "
                        + "name text,"
                        + "description text,"
                        + "tag text,"
                        + "color text,"
                        + "date text,"
                        + "rs1 text,"
                        + "rs2 text,"
                        + "rs3 text,"
                        + "rs4 text"
                        + ");";

                String nameList = appContext.getResources().getString(R.string.db_list_name_default);
                String descriptionList = appContext.getResources().getString(R.string.db_list_description_default);
                String list = "----";

                db.execSQL(card_database);

                for (int i = 0; i < 1; i++) {

                    cv.put("_id", 1);
                    cv.put("name", nameList);
                    cv.put("description", descriptionList);
                    cv.put("color", "8");
                    cv.put("date", list);
                    db.insert(CARD_DATABASE_TABLE, null, cv);

                }
            }
        }
    }
}
