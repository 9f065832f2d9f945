/*
 * Lists every dictionary word from SlovarDatabase in a cursor-backed list and lets the user change
 * it in place. The add button inserts the typed word, a tap opens an edit dialog, and a long press
 * deletes the row. Every change writes to the database and then requeries the one cursor, which
 * refreshes the list through its adapter. The database is opened once in onCreate, and the cursor
 * is given to startManagingCursor, so the activity deactivates and requeries it as it stops and
 * restarts.
 */
package august.shopping.Slovar;

import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import august.shopping.Prefs.ThemeHelper;
import august.shopping.R;
import august.shopping.adapter.SlovarCursorAdapter;
import august.shopping.db.SlovarDatabase;

import java.util.Random;

/**
 * The dictionary that the main screen's suggestions come from: every word, added, edited (name and
 * price) and deleted here.
 */
public class Activity_slovar extends AppCompatActivity {

    private SlovarDatabase slovar_db;
    private Cursor cursor_slovar;
    private EditText nameInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeHelper.applyTheme(this);
        setContentView(R.layout.activity_slovar);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // No close: the handle is shared with the main screen's search (see SlovarDatabase).
        slovar_db = new SlovarDatabase(this);
        slovar_db.open();
        // getAll must come after open. The cursor's rows carry the _id, name, price and color
        // columns that editWord reads by name.
        cursor_slovar = slovar_db.getAll();
        startManagingCursor(cursor_slovar);

        ListView listView = (ListView) findViewById(R.id.lv);
        // Binds the name column to tv_name. The adapter holds the same cursor that the handlers
        // below requery.
        listView.setAdapter(new SlovarCursorAdapter(this, cursor_slovar, new String[]{"name"}, new int[]{R.id.tv_name}));

        nameInput = (EditText) findViewById(R.id.et_name);
        findViewById(R.id.btn_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addWord();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item at a position is the cursor moved to that row, so editWord reads the
                // row's columns straight from it.
                editWord((Cursor) parent.getItemAtPosition(position));
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The id is the adapter's row id, so deletion goes by database key and not by list
                // position. Returning true consumes the press, so no tap follows it.
                slovar_db.deleteSlovar(id);
                cursor_slovar.requery();
                return true;
            }
        });
    }

    /**
     * A new word has no price ("0") and a random colour 1..14, as the seeded words do. An empty
     * field shows an error and adds nothing.
     */
    private void addWord() {
        // length counts characters, so any non-empty text is added, even text that is only spaces.
        if (nameInput.length() >= 1) {
            int color = new Random().nextInt(14) + 1;
            slovar_db.insertSlovar(nameInput.getText().toString(), "0", String.valueOf(color));
            cursor_slovar.requery();
            // The field is cleared only after a successful insert. When there is an error, the
            // text stays as typed.
            nameInput.setText("");
        } else {
            nameInput.setError(getResources().getString(R.string.null_et));
        }
    }

    /**
     * A dialog with the word's name and price; saving keeps its colour. An empty price is stored
     * as "0", the no-price marker.
     */
    private void editWord(Cursor cursor) {
        // The finals carry these values into the save listener, which runs later, after the dialog
        // has been shown.
        final int id = cursor.getInt(cursor.getColumnIndex("_id"));
        final String color = cursor.getString(cursor.getColumnIndex("color"));
        View form = getLayoutInflater().inflate(R.layout.dialog_slovar, null);
        final EditText nameField = (EditText) form.findViewById(R.id.et_name);
        final EditText priceField = (EditText) form.findViewById(R.id.et_price);
        nameField.setText(cursor.getString(cursor.getColumnIndex("name")));
        priceField.setText(cursor.getString(cursor.getColumnIndex("price")));

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(form);
        // A null listener only dismisses the dialog and leaves the row unchanged.
        builder.setNegativeButton(getResources().getString(R.string.ad_cancel), null);
        builder.setPositiveButton(getResources().getString(R.string.menu_save), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String price = priceField.getText().toString();
                // The name is saved as typed, even when it has been emptied.
                slovar_db.updateSlovar(id, nameField.getText().toString(), price.isEmpty() ? "0" : price, color);
                cursor_slovar.requery();
            }
        });
        builder.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
