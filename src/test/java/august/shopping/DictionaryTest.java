/*
 * One scenario covers the dictionary screen from end to end, then checks that its words reach the
 * main screen's suggestions. The main activity is paused and stopped while the dictionary runs,
 * then restarted, as when a user leaves and comes back, so the main screen searches the changed
 * dictionary.
 */
package august.shopping;

import static august.shopping.App.idle;
import static august.shopping.App.tapRow;
import static august.shopping.App.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.DialogInterface;
import android.database.Cursor;
import android.support.v7.app.AlertDialog;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import august.shopping.Slovar.Activity_slovar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DictionaryTest {

    /**
     * Reads the name column of every row, in list order, from the cursor each position returns.
     */
    private static List<String> words(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            Cursor row = (Cursor) list.getItemAtPosition(i);
            names.add(row.getString(row.getColumnIndex("name")));
        }
        return names;
    }

    private static void add(Activity_slovar screen, String word) {
        ((EditText) view(screen, R.id.et_name)).setText(word);
        view(screen, R.id.btn_add).performClick();
        idle();
    }

    @Test
    public void wordsAreAddedEditedAndDeletedAndSuggested() throws Exception {
        ActivityController<MainActivity> mainController = App.main();
        // Row 0 of the drawer menu starts the dictionary screen, and App.open then builds that
        // screen from the intent.
        tapRow(mainController.get(), R.id.lv_dm, 0);
        mainController.pause().stop();
        ActivityController<Activity_slovar> controller = App.open(mainController.get(), Activity_slovar.class);
        Activity_slovar screen = controller.get();
        ListView list = view(screen, R.id.lv);
        int seeded = list.getCount();

        add(screen, "");
        assertEquals(screen.getString(R.string.null_et), ((EditText) view(screen, R.id.et_name)).getError().toString());
        assertEquals(seeded, list.getCount());
        add(screen, "Ёлка");
        add(screen, "Ёрш");
        add(screen, "Ёж");
        assertEquals(seeded + 3, list.getCount());
        assertEquals("", ((EditText) view(screen, R.id.et_name)).getText().toString());

        int ezh = words(list).indexOf("Ёж");
        // The long-click listener is called directly with a null view, and it deletes by the row's
        // id.
        list.getOnItemLongClickListener().onItemLongClick(list, null, ezh, list.getItemIdAtPosition(ezh));
        assertFalse(words(list).contains("Ёж"));
        assertEquals(seeded + 2, list.getCount());

        int elka = words(list).indexOf("Ёлка");
        tapRow(screen, R.id.lv, elka);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Ёлка", ((EditText) dialog.findViewById(R.id.et_name)).getText().toString());
        ((EditText) dialog.findViewById(R.id.et_price)).setText("10.05");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        TextView price = App.row(list, words(list).indexOf("Ёлка")).findViewById(R.id.tv_price);
        assertEquals("10.05", price.getText().toString());

        screen.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(android.R.id.home));
        assertEquals(true, screen.isFinishing());
        // Restarting the stopped main screen is what a user coming back from the dictionary goes
        // through.
        mainController.restart().start().resume();
        MainActivity main = mainController.get();
        AutoCompleteTextView field = view(main, R.id.et_search);
        List<String> picked = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            App.suggest(main, "Ё", i);
            picked.add(field.getText().toString());
        }
        // Positions 0 and 1 give Ёрш, then Ёлка with its price as "Ёлка = 10.05". Ёрш has no price
        // ("0") and is suggested by its name alone. Ёж was deleted and appears at neither
        // position.
        assertEquals(Arrays.asList("Ёрш", "Ёлка = 10.05"), picked);
    }
}
