/*
 * Tests the main screen, each test starting from a fresh database and preferences and driving the
 * screen through App. They cover which list opens, how typed input becomes an item and its price,
 * and crossing rows out with the two totals under the list. They also cover the row and options
 * menus, the lists drawer and its menu, the rating prompt counted over several starts, and the
 * upgrade of a version 1 database. Expected values come from the seeded lists, from the shopping
 * and dictionary databases opened directly, and from the intents the screen starts.
 */
package august.shopping;

import static august.shopping.App.add;
import static august.shopping.App.idle;
import static august.shopping.App.select;
import static august.shopping.App.started;
import static august.shopping.App.tapRow;
import static august.shopping.App.text;
import static august.shopping.App.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import august.shopping.Prefs.AppPreferences;
import august.shopping.Record.Edit_list;
import august.shopping.Record.Edit_record_new;
import august.shopping.Slovar.Activity_slovar;
import august.shopping.db.ShoppingDatabase;
import august.shopping.db.SlovarDatabase;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private String string(int id) {
        return context.getString(id);
    }

    private int headerColor(MainActivity main) {
        // The header's background is a plain colour drawable, and its colour follows the open
        // list's colour number.
        return ((ColorDrawable) view(main, R.id.ll_head).getBackground()).getColor();
    }

    private int color(String name) {
        // Resolves a colour resource by its name, "ccat" plus a list's colour number, so a colour
        // read from the database can be compared.
        return ContextCompat.getColor(context, context.getResources().getIdentifier(name, "color", context.getPackageName()));
    }

    /** The activity requeries its managed cursors when it restarts: none may be closed. */
    private static void noManagedCursorClosed(MainActivity main) {
        for (Cursor cursor : shadowOf(main).getManagedCursors()) {
            assertFalse(cursor.isClosed());
        }
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void opensOnTheDefaultListSeededFromFirstList() {
        MainActivity main = App.main().get();
        assertEquals(string(R.string.app_name), text(main, R.id.tv_ab1));
        // A fresh install opens list 1 under the app's name, with header colour ccat8, four seeded
        // items and nothing priced.
        assertEquals(color("ccat8"), headerColor(main));
        assertEquals(Arrays.asList("Сыр", "Яйца", "Молоко", "Хлеб"), App.column(main, "name"));
        App.totals(main, "0", "0");
    }

    @Test
    public void opensOnTheListSelectedInPrefs() {
        ShoppingDatabase db = new ShoppingDatabase(context);
        db.open();
        // Card 2 gets colour 3 and two priced records. Id 6 is Спички, as the crossed total of 20
        // confirms, and updateDeleted marks it crossed out.
        db.insertCard("Дача", "3", "01.01.2026");
        db.insertRecord("Уголь", "300", "2", "01.01.2026", 2);
        db.insertRecord("Спички", "20.5", "2", "01.01.2026", 2);
        db.updateDeleted(6, "1");
        // The LIST_SELECTED preferences name the list to open, its colour and its title.
        context.getSharedPreferences("LIST_SELECTED", Context.MODE_PRIVATE).edit()
                .putInt("list_number", 2).putString("list_color", "3").putString("list_name", "Дача").commit();

        MainActivity main = App.main().get();
        assertEquals("Дача", text(main, R.id.tv_ab1));
        assertEquals(color("ccat3"), headerColor(main));
        assertEquals(Arrays.asList("Спички", "Уголь"), App.column(main, "name"));
        // Totals show whole units: 300 + 20.5 = 320.5 shows as 320, and the crossed Спички, 20.5,
        // shows as 20.
        App.totals(main, "320", "20");
    }

    // Also the "name = price" split
    @Test
    public void addsTypedItemsByButtonAndEnter() {
        MainActivity main = App.main().get();
        // Input splits at the first "=". The name keeps its trailing space, and the price part
        // drops its spaces, so "2 50" becomes 250.
        add(main, "Кофе = 2 50");
        add(main, "Чай");
        AutoCompleteTextView field = view(main, R.id.et_search);
        // A second "=" ends the price, so "Сахар = 60 = 7" is priced 60. Enter adds the item just
        // as the button does.
        field.setText("Сахар = 60 = 7");
        App.enter(field);
        add(main, "Соль =");

        assertEquals(Arrays.asList("Соль ", "Сахар ", "Чай", "Кофе "), App.column(main, "name").subList(0, 4));
        // Чай has no price and is stored as "0". The total is 60 + 250 = 310, and Соль is outside
        // the checked range.
        assertEquals(Arrays.asList("60", "0", "250"), App.column(main, "rs2").subList(1, 4));
        App.totals(main, "310", "0");
        assertEquals("", field.getText().toString());
        // Once the field is empty again, the add button is hidden.
        assertEquals(View.GONE, view(main, R.id.btn_add_new_rec).getVisibility());
    }

    @Test
    public void emptyFieldShowsTheErrorAndAddsNothing() {
        MainActivity main = App.main().get();
        AutoCompleteTextView field = view(main, R.id.et_search);
        App.enter(field);
        assertEquals(string(R.string.null_et), field.getError().toString());
        assertEquals(4, App.column(main, "name").size());
    }

    @Test
    public void suggestionFillsTheFieldAndItsColourGoesWithTheAdd() throws Exception {
        SlovarDatabase dictionary = new SlovarDatabase(context);
        dictionary.open();
        // Adds a dictionary word with colour 5 and price 150. Апельсины is among the seeded words.
        dictionary.insertSlovar("Ананас", "150", "5");
        MainActivity main = App.main().get();
        AutoCompleteTextView field = view(main, R.id.et_search);

        App.suggest(main, "Апельс", 0);
        assertEquals("Апельсины", field.getText().toString());
        App.suggest(main, "Анана", 0);
        // A priced word fills the field as "name = price". Adding it therefore splits like typed
        // input and also carries the word's colour.
        assertEquals("Ананас = 150", field.getText().toString());
        view(main, R.id.btn_add_new_rec).performClick();

        assertEquals("Ананас ", App.column(main, "name").get(0));
        assertEquals("150", App.column(main, "rs2").get(0));
        assertEquals("5", App.column(main, "color").get(0));
        App.totals(main, "150", "0");
    }

    // Also the total and crossed-out total
    @Test
    public void tapCrossesARowOutAndBack() {
        MainActivity main = App.main().get();
        // New items go on top: Лук is row 0 and Рыба is row 1.
        add(main, "Рыба = 300.05");
        add(main, "Лук = 40");
        ListView list = view(main, R.id.lv);
        assertEquals("300.05", ((TextView) App.row(list, 1).findViewById(R.id.tv_price)).getText().toString());
        tapRow(main, R.id.lv, 1);
        // A tap toggles the row's deleted flag between "0" and "1", the crossed-out state.
        assertEquals(Arrays.asList("0", "1"), App.column(main, "deleted").subList(0, 2));
        // The crossed total is the sum of the crossed rows in whole units: 300.05 shows as 300,
        // and crossing both rows gives 340.
        App.totals(main, "340", "300");
        tapRow(main, R.id.lv, 0);
        App.totals(main, "340", "340");
        tapRow(main, R.id.lv, 1);
        assertEquals(Arrays.asList("1", "0"), App.column(main, "deleted").subList(0, 2));
        App.totals(main, "340", "40");
        // The last tap goes through ListView.performItemClick on a laid-out row, unlike tapRow's
        // shadow click, and it uncrosses Лук as well.
        App.clickLaidOut(main, R.id.lv, 0, list.getItemIdAtPosition(0));
        assertEquals(Arrays.asList("0", "0", "0"), App.column(main, "deleted").subList(0, 3));
        App.totals(main, "340", "0");
    }

    @Test
    public void rowMenuEditsOrDeletesTheRow() {
        MainActivity main = App.main().get();
        add(main, "Мука = 80");
        add(main, "Соль = 20");

        // Row 1 is Мука. The first entry of its menu starts Edit_record_new with the row's name,
        // final price and deleted flag as extras.
        App.rowMenu(main, 1, 0);
        Intent edit = started(main);
        assertEquals(Edit_record_new.class.getName(), edit.getComponent().getClassName());
        assertEquals("Мука ", edit.getStringExtra("name"));
        assertEquals("80", edit.getStringExtra("price_final"));
        assertEquals("0", edit.getStringExtra("deleted"));

        // The second entry deletes row 0, Соль, which leaves Мука above the seeded Сыр and a total
        // of 80.
        App.rowMenu(main, 0, 1);
        assertEquals(Arrays.asList("Мука ", "Сыр"), App.column(main, "name").subList(0, 2));
        App.totals(main, "80", "0");
    }

    @Test
    public void drawerAddsAndPicksLists() {
        MainActivity main = App.main().get();
        DrawerLayout drawer = App.openDrawer(main);
        ListView lists = view(main, R.id.lv_spisok);
        // Only the default list exists on a fresh install.
        assertEquals(1, lists.getCount());

        App.newList(main);
        assertEquals(2, lists.getCount());
        Cursor card = (Cursor) lists.getItemAtPosition(1);
        String listColor = card.getString(card.getColumnIndex("color"));
        assertEquals(string(R.string.new_list), text(main, R.id.tv_ab1));
        // A new list is titled new_list, takes its header colour from the colour stored on its
        // card, and starts empty.
        assertEquals(color("ccat" + listColor), headerColor(main));
        assertTrue(App.column(main, "name").isEmpty());
        add(main, "Гвозди = 99");
        App.totals(main, "99", "0");
        // Picking a list stores its number in LIST_SELECTED and closes the drawer. The managed
        // cursors must survive the switch.
        assertEquals(2, context.getSharedPreferences("LIST_SELECTED", 0).getInt("list_number", 0));
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        noManagedCursorClosed(main);

        App.pick(main, 0);
        assertEquals(string(R.string.db_list_name_default), text(main, R.id.tv_ab1));
        assertEquals(4, App.column(main, "name").size());
        App.totals(main, "0", "0");
        noManagedCursorClosed(main);

        // The id is taken before the add, which puts another row in the drawer. Clicking row 1
        // must still open list 2 with Гвозди.
        long second = lists.getItemIdAtPosition(1);
        App.openDrawer(main);
        view(main, R.id.rl_add_spisok).performClick();
        App.clickLaidOut(main, R.id.lv_spisok, 1, second);
        assertEquals(2, context.getSharedPreferences("LIST_SELECTED", 0).getInt("list_number", 0));
        App.totals(main, "99", "0");
    }

    @Test
    public void shareSendsTheListAsText() {
        ShoppingDatabase db = new ShoppingDatabase(context);
        db.open();
        db.updateRecord(4, "Сыр", "01.01.2026", "2-{spinner_from=кг}", "50", "100");
        MainActivity main = App.main().get();
        assertTrue(select(main, R.id.menu_share));
        // The share goes through a chooser whose EXTRA_INTENT holds the send intent.
        Intent send = started(main).getParcelableExtra(Intent.EXTRA_INTENT);
        // Each row is numbered. A row with a quantity shows it and its unit in brackets, taken
        // from "2-{spinner_from=кг}", and the other rows end with a space.
        assertEquals(string(R.string.app_name) + ":\n1)Сыр (2кг)\n2)Яйца \n3)Молоко \n4)Хлеб \nGoogle Play: "
                + string(R.string.market_url), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void filterPutsCrossedOutRowsLast() {
        MainActivity main = App.main().get();
        tapRow(main, R.id.lv, 0);
        tapRow(main, R.id.lv, 2);
        assertTrue(select(main, R.id.menu_filter));
        assertEquals(Arrays.asList("0", "0", "1", "1"), App.column(main, "deleted"));
        // Among the crossed rows only membership is checked; their order between themselves is not
        // asserted.
        assertEquals(new HashSet<>(Arrays.asList("Сыр", "Молоко")), new HashSet<>(App.column(main, "name").subList(2, 4)));
        noManagedCursorClosed(main);
    }

    @Test
    public void menuItemsFollowTheListAndItsRows() {
        MainActivity main = App.main().get();
        Menu menu = App.menu(main);
        // List 1 can be cleared but not deleted or renamed. A new list is the reverse.
        assertFalse(menu.findItem(R.id.menu_delete).isEnabled());
        assertFalse(menu.findItem(R.id.menu_rename).isEnabled());
        assertTrue(menu.findItem(R.id.menu_clear).isEnabled());
        assertFalse(select(main, R.id.menu_delete));

        App.newList(main);
        menu = App.menu(main);
        assertTrue(menu.findItem(R.id.menu_delete).isEnabled());
        assertTrue(menu.findItem(R.id.menu_rename).isEnabled());
        assertFalse(menu.findItem(R.id.menu_clear).isEnabled());

        assertTrue(select(main, R.id.menu_rename));
        Intent rename = started(main);
        assertEquals(Edit_list.class.getName(), rename.getComponent().getClassName());
        // Rename passes the list's id as id_rec, along with its current name.
        assertEquals(2, rename.getIntExtra("id_rec", 0));
        assertEquals(string(R.string.new_list), rename.getStringExtra("name"));
    }

    @Test
    public void deletingAListFallsBackToListOne() {
        MainActivity main = App.main().get();
        App.newList(main);
        add(main, "Доски = 500");
        assertTrue(select(main, R.id.menu_delete));
        // Deleting asks first. After the confirmation, list 1 is open again with its colour and
        // preference, and list 2's records are gone from the database.
        confirm();

        ListView lists = view(main, R.id.lv_spisok);
        assertEquals(1, lists.getCount());
        assertEquals(4, App.column(main, "name").size());
        App.totals(main, "0", "0");
        assertEquals(color("ccat8"), headerColor(main));
        assertEquals(1, context.getSharedPreferences("LIST_SELECTED", 0).getInt("list_number", 0));
        ShoppingDatabase db = new ShoppingDatabase(context);
        db.open();
        assertEquals(0, db.getRecords(2).getCount());
    }

    @Test
    public void clearEmptiesTheList() {
        MainActivity main = App.main().get();
        add(main, "Кефир = 75");
        add(main, "Чай = 1 20");
        tapRow(main, R.id.lv, 0);
        // "Чай = 1 20" is priced 120 and sits at row 0. Crossing it gives 75 + 120 = 195 in all
        // and 120 crossed.
        App.totals(main, "195", "120");
        assertTrue(select(main, R.id.menu_clear));
        confirm();
        assertTrue(App.column(main, "name").isEmpty());
        App.totals(main, "0", "0");
        // An empty list shows the ll_empty placeholder.
        assertEquals(View.VISIBLE, view(main, R.id.ll_empty).getVisibility());
    }

    @Test
    public void drawerMenuStartsEachScreen() {
        MainActivity main = App.main().get();
        // The drawer menu rows, in order, are: dictionary, rate, share, settings, about and exit.
        tapRow(main, R.id.lv_dm, 0);
        assertEquals(Activity_slovar.class.getName(), started(main).getComponent().getClassName());
        tapRow(main, R.id.lv_dm, 1);
        Intent rate = started(main);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(string(R.string.market_url), rate.getDataString());
        tapRow(main, R.id.lv_dm, 2);
        Intent share = started(main).getParcelableExtra(Intent.EXTRA_INTENT);
        // The drawer's share sends share_text and the market link, unlike the options-menu share,
        // which sends the list.
        assertEquals(string(R.string.share_text) + " " + string(R.string.market_url), share.getStringExtra(Intent.EXTRA_TEXT));
        tapRow(main, R.id.lv_dm, 3);
        assertEquals(AppPreferences.class.getName(), started(main).getComponent().getClassName());
        tapRow(main, R.id.lv_dm, 4);
        assertEquals(About_app.class.getName(), started(main).getComponent().getClassName());
        assertFalse(main.isFinishing());
        tapRow(main, R.id.lv_dm, 5);
        assertTrue(main.isFinishing());
    }

    // The rating prompt: from the 4th start, never after an answer
    private static MainActivity start(int times) {
        // Each round destroys the previous instance and builds a new one. The start count lasts
        // between them, so calls within one test add up.
        ActivityController<MainActivity> controller = null;
        for (int i = 0; i < times; i++) {
            if (controller != null) {
                controller.pause().stop().destroy();
            }
            controller = App.main();
        }
        return controller.get();
    }

    @Test
    public void ratingPromptShowsFromTheFourthStart() {
        // Three starts leave the prompt hidden. One more start makes the fourth, which shows it.
        assertEquals(View.GONE, view(start(3), R.id.ocenka_parent).getVisibility());
        MainActivity main = start(1);
        assertEquals(View.VISIBLE, view(main, R.id.ocenka_parent).getVisibility());
        // No opens the no-answer panel in place of the first question. Its second button starts an
        // ACTION_SENDTO intent and hides the prompt.
        view(main, R.id.btn_no).performClick();
        assertEquals(View.VISIBLE, view(main, R.id.ll_answer_no).getVisibility());
        assertEquals(View.GONE, view(main, R.id.ll_answer1).getVisibility());
        view(main, R.id.btn_no2).performClick();
        assertEquals(Intent.ACTION_SENDTO, started(main).getAction());
        assertEquals(View.GONE, view(main, R.id.ocenka_parent).getVisibility());
        // After an answer, the prompt stays hidden on later starts.
        assertEquals(View.GONE, view(start(1), R.id.ocenka_parent).getVisibility());
    }

    @Test
    public void ratingPromptYesOpensTheMarketAndNeverShowsAgain() {
        MainActivity main = start(4);
        view(main, R.id.btn_yes).performClick();
        assertEquals(View.VISIBLE, view(main, R.id.ll_answer_yes).getVisibility());
        view(main, R.id.btn_yes2).performClick();
        // Yes, then its second button, opens the market link, and two more starts keep the prompt
        // hidden.
        assertEquals(string(R.string.market_url), started(main).getDataString());
        assertEquals(View.GONE, view(start(2), R.id.ocenka_parent).getVisibility());
    }

    @Test
    public void backClosesTheDrawerThenFinishes() {
        MainActivity main = App.main().get();
        DrawerLayout drawer = App.openDrawer(main);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back closes the open drawer rather than finishing. The second back finishes
        // the screen.
        main.dispatchKeyEvent(back);
        App.settle(main);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        assertFalse(main.isFinishing());
        main.dispatchKeyEvent(back);
        assertTrue(main.isFinishing());
    }

    @Test
    public void versionOneDatabaseGainsTheDefaultList() {
        // Builds a version 1 file by hand, with one records_data table and no list table. The
        // database directory must exist before openOrCreateDatabase.
        context.getDatabasePath("shopping_db").getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("shopping_db"), null);
        old.execSQL("create table records_data(_id integer primary key autoincrement, name text, color text,"
                + " date text, byu_date text, byu_time text, date_filter text, deleted text, discription text,"
                + " price text, image text, rs1 text, rs2 text, rs3 text, rs4 text, rs5 text, rs6 text, rs7 text)");
        old.execSQL("insert into records_data(name, color, deleted, rs1, rs2) values ('Старое', '4', '0', '1', '12')");
        old.setVersion(1);
        old.close();

        // Opening upgrades the file. The old row stays and shows in list 1, priced from its rs2 of
        // 12, and the default list's card is created.
        MainActivity main = App.main().get();
        assertEquals(Arrays.asList("Старое"), App.column(main, "name"));
        App.totals(main, "12", "0");
        ListView lists = view(main, R.id.lv_spisok);
        Cursor card = (Cursor) lists.getItemAtPosition(0);
        assertEquals(1, lists.getCount());
        assertEquals(string(R.string.db_list_name_default), card.getString(card.getColumnIndex("name")));
    }
}
