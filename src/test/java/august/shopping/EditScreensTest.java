/*
 * Tests the item edit screen and the list edit screen, both reached from the main screen as a user
 * would reach them. Each test adds or picks something on the main screen and opens the edit screen
 * from the intent it starts. It then changes fields and leaves by a button, back, home or cancel.
 * Finally it restarts the main screen and reads back the stored columns, totals or drawer rows.
 */
package august.shopping;

import static august.shopping.App.add;
import static august.shopping.App.column;
import static august.shopping.App.idle;
import static august.shopping.App.select;
import static august.shopping.App.text;
import static august.shopping.App.totals;
import static august.shopping.App.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import august.shopping.Record.Edit_list;
import august.shopping.Record.Edit_record_new;
import august.shopping.db.ShoppingDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class EditScreensTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> mainController;

    /** The main screen with one new item, whose edit screen its row menu opens. */
    private Edit_record_new editNewItem(String input) {
        mainController = App.main();
        add(mainController.get(), input);
        return editRow();
    }

    private Edit_record_new editRow() {
        // The newest item is row 0, and the first entry of its row menu opens its edit screen. The
        // main screen is stopped first so that backToMain can restart it.
        App.rowMenu(mainController.get(), 0, 0);
        mainController.pause().stop();
        return App.open(mainController.get(), Edit_record_new.class).get();
    }

    private MainActivity backToMain() {
        // Restarting the stopped main screen lets it show what the edit screen wrote.
        mainController.restart().start().resume();
        idle();
        return mainController.get();
    }

    private static void type(Edit_record_new edit, String quantity, String price) {
        ((EditText) view(edit, R.id.et_descr)).setText(quantity);
        ((EditText) view(edit, R.id.et_price)).setText(price);
    }

    private static void back(android.app.Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
    }

    @Test
    public void quantityTimesPriceIsSavedByTheButton() {
        Edit_record_new edit = editNewItem("Мясо");
        type(edit, "3", "2.5");
        // tv_price_final is the quantity times the price, as typed: 3 × 2.5 = 7.5.
        assertEquals("7.5", text(edit, R.id.tv_price_final));
        ((Spinner) view(edit, R.id.spinner)).setSelection(1);
        view(edit, R.id.btn_save).performClick();
        assertTrue(edit.isFinishing());

        MainActivity main = backToMain();
        assertEquals("7.5", column(main, "rs2").get(0));
        assertEquals("3-{spinner_from=кг}", column(main, "discription").get(0));
        assertEquals("2.5", column(main, "price").get(0));
        // The total bar shows 7 for the stored 7.5, and nothing is crossed out.
        totals(main, "7", "0");
    }

    @Test
    public void backSavesAndCancelLeavesTheItem() {
        Edit_record_new edit = editNewItem("Мясо");
        type(edit, "2", "10");
        // Back saves: 2 × 10 gives a total of 20.
        back(edit);
        assertTrue(edit.isFinishing());
        totals(backToMain(), "20", "0");

        edit = editRow();
        // The edit screen reopens on the stored values: quantity 2 and final price 20.
        assertEquals("20", text(edit, R.id.tv_price_final));
        assertEquals("2", text(edit, R.id.et_descr));
        type(edit, "4", "10");
        // Cancel leaves without saving the new quantity 4. rs2 therefore keeps the value saved by
        // back, stored as "20.0".
        assertTrue(select(edit, R.id.menu_cancel));
        assertTrue(edit.isFinishing());
        MainActivity main = backToMain();
        assertEquals("20.0", column(main, "rs2").get(0));
        totals(main, "20", "0");

        edit = editRow();
        // Saving unchanged values keeps rs2 at "20.0".
        assertTrue(select(edit, R.id.menu_save));
        assertEquals("20.0", column(backToMain(), "rs2").get(0));
    }

    @Test
    public void emptyQuantityGivesZero() {
        Edit_record_new edit = editNewItem("Мясо = 30");
        // A quantity of "." gives a final price of "0", and an empty quantity gives "0.0". "0.0"
        // is what gets saved, replacing the 30 from the typed input.
        type(edit, ".", "5");
        assertEquals("0", text(edit, R.id.tv_price_final));
        type(edit, "", "5");
        assertEquals("0.0", text(edit, R.id.tv_price_final));
        assertTrue(select(edit, R.id.menu_save));
        MainActivity main = backToMain();
        assertEquals("0.0", column(main, "rs2").get(0));
        totals(main, "0", "0");
    }

    @Test
    public void listNameAndColourAreSavedAndShownInTheDrawer() {
        mainController = App.main();
        App.newList(mainController.get());
        // Rename is enabled on the new list and starts Edit_list.
        assertTrue(select(mainController.get(), R.id.menu_rename));
        mainController.pause().stop();
        Edit_list edit = App.open(mainController.get(), Edit_list.class).get();

        ((EditText) view(edit, R.id.et_name)).setText("Дача");
        ((Spinner) view(edit, R.id.spinner)).setSelection(4);
        idle();
        assertEquals(ContextCompat.getColor(context, R.color.ccat5),
                ((ColorDrawable) view(edit, R.id.iv_back).getBackground()).getColor());
        // tv_name previews the typed name before anything is saved.
        assertEquals("Дача", text(edit, R.id.tv_name));
        view(edit, R.id.btn_save).performClick();
        assertTrue(edit.isFinishing());

        MainActivity main = backToMain();
        ListView lists = view(main, R.id.lv_spisok);
        // The new list is drawer row 1, after the default list.
        View row = App.row(lists, 1);
        assertEquals("Дача", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(R.drawable.filter_back5, shadowOf(row.findViewById(R.id.iv_line).getBackground()).getCreatedFromResId());
    }

    @Test
    public void listIsSavedByBackAndHomeButNotByCancel() {
        mainController = App.main();
        MainActivity main = mainController.get();
        App.newList(main);
        // Reads the lists straight from the database to see which name each way of leaving stored.
        ShoppingDatabase db = new ShoppingDatabase(context);
        db.open();
        String[] names = {"Дом", "Гараж", "Офис"};
        for (String name : names) {
            // Main is not stopped here. Each loop opens the rename screen from main's latest
            // started intent.
            select(main, R.id.menu_rename);
            Edit_list edit = App.open(main, Edit_list.class).get();
            ((EditText) view(edit, R.id.et_name)).setText(name);
            if (name.equals("Дом")) {
                back(edit);
            } else if (name.equals("Гараж")) {
                shadowOf(edit).clickMenuItem(android.R.id.home);
            } else {
                select(edit, R.id.menu_cancel);
            }
            assertTrue(edit.isFinishing());
            Cursor cards = db.getCards();
            cards.moveToLast();
            // Back and home save the name and cancel does not. So after the cancelled "Офис", the
            // last card still holds "Гараж".
            assertEquals(name.equals("Офис") ? "Гараж" : name, cards.getString(cards.getColumnIndex("name")));
        }
    }
}
