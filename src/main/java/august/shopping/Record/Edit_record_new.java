/*
 * Lets the user edit one shopping record's quantity, unit and unit price, and keeps a running
 * total. onCreate reads the record from the launching intent's extras, fills the views and opens a
 * ShoppingDatabase, which onDestroy closes. Each edit to the quantity or the price runs
 * recalculateTotal, which writes the static totalPrice and the shown total. The save button, the
 * back key, the home arrow and the save menu item each write the record back through updateRecord
 * and then finish. The cancel item finishes without writing.
 */
package august.shopping.Record;

import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import august.shopping.Prefs.HtmlFormatter;
import august.shopping.Prefs.ThemeHelper;
import august.shopping.R;
import august.shopping.db.ShoppingDatabase;

import com.github.clans.fab.FloatingActionButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The id, name and date come from the extras and are passed back unchanged on every save, so only
 * the description, the price and the total can change.
 */
public class Edit_record_new extends AppCompatActivity {
    /**
     * Holds the quantity half of the stored description.
     */
    private EditText descriptionField;
    private EditText priceField;
    private Spinner unitSpinner;
    private TextView pricePerUnitView;
    private TextView finalPriceView;
    /**
     * The quantity and unit halves of the description extra, kept until the field and the spinner
     * are filled. They stay null when the extra is absent.
     */
    private String descriptionText;
    private String unitText;
    private ShoppingDatabase recordStore;
    private int recordId;
    private String recordName;
    private String recordDate;
    /**
     * Static, so one value is shared by every instance of this screen. It holds the opened record's
     * total until recalculateTotal computes a new one, and is what every save path stores as the
     * final price.
     */
    private static Float totalPrice = 0F;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeHelper.applyTheme(this);

        setContentView(R.layout.edit_record);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // This call replaces the mode set just above, so the keyboard stays hidden on open and the
        // window pans rather than resizes when it appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        final CollapsingToolbarLayout collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing);
        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        // Shows the record name as the title only while the bar is fully collapsed, and a blank
        // title otherwise.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            boolean collapsed = false;
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The scroll range is read on the first callback and cached in the listener for
                // all later calls.
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                // verticalOffset runs from 0 down to minus the range, so with a range of 300 the
                // bar is collapsed at -300.
                if (scrollRange + verticalOffset == 0) {
                    collapsingToolbar.setTitle(recordName);
                    collapsed = true;
                } else if (collapsed) {
                    collapsingToolbar.setTitle(" ");
                    collapsed = false;
                }
            }
        });
        recordStore = new ShoppingDatabase(this);
        recordStore.open();
        Bundle extras = getIntent().getExtras();
        // "id_rec" is read as an int, and every other extra is read as a string.
        recordId = extras.getInt("id_rec");
        recordName = extras.getString("name");
        String recordDeleted = extras.getString("deleted");
        String categoryNum = extras.getString("color");
        recordDate = extras.getString("date");
        String descr = extras.getString("discription");
        String priceText = extras.getString("price");
        String finalPrice = extras.getString("price_final");
        // The description is stored as "<quantity>-<unit>"
        if (descr != null) {
            String[] discr = descr.split("-");
            descriptionText = discr[0];
            unitText = discr[1];
        }
        TextView nametxt = (TextView) findViewById(R.id.tv_name);
        // For "0", setPaintFlags replaces all the flags with anti-aliasing alone, so no
        // strike-through is drawn. For "1", strike-through is added to the current flags. For any
        // other value, the name view is left unset.
        switch (recordDeleted) {
            case ("0"):
                nametxt.setText(recordName);
                nametxt.setPaintFlags(Paint.ANTI_ALIAS_FLAG);
                break;
            case ("1"):
                nametxt.setText(recordName);
                int flags = nametxt.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG;
                nametxt.setPaintFlags(flags);
                break;
            default:
                break;
        }
        TextView dateView = (TextView) findViewById(R.id.tv_date);
        dateView.setText(recordDate);
        descriptionField = (EditText) findViewById(R.id.et_descr);
        descriptionField.setText(descriptionText);
        priceField = (EditText) findViewById(R.id.et_price);
        priceField.setText(priceText);
        pricePerUnitView = (TextView) findViewById(R.id.tv_price_per);
        finalPriceView = (TextView) findViewById(R.id.tv_price_final);
        // The total starts as the opened record's own, so a save without edits keeps it.
        totalPrice = finalPrice != null ? toNumber(finalPrice) : 0F;
        if (finalPrice != null) {
            // A whole-number total is shown without its ".0": "15.0" shows as "15", and "2.5"
            // shows unchanged.
            finalPriceView.setText(finalPrice.endsWith(".0") ? finalPrice.substring(0, finalPrice.length() - 2) : finalPrice);
        } else {
            // With no "price_final" extra, the total is 0 and shows as "0.0".
            finalPriceView.setText(String.valueOf(totalPrice));
        }
        // Enter in the quantity field moves focus to the price field. Returning true consumes the
        // key, so no newline is typed.
        descriptionField.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    priceField.requestFocus();
                    return true;
                }
                return false;
            }
        });
        // Enter in the price field hides the soft keyboard and is consumed.
        priceField.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    return true;
                }
                return false;
            }
        });
        // Any edit to the quantity or the price recomputes totalPrice, so a save always uses the
        // figures last typed.
        descriptionField.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // unitSpinner is still null when this watcher is registered. That causes no
                // problem only because recalculateTotal never reads its spinner argument.
                recalculateTotal(priceField, descriptionField, unitSpinner, finalPriceView);
            }
        });
        priceField.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                recalculateTotal(priceField, descriptionField, unitSpinner, finalPriceView);
            }
        });
        unitSpinner = (Spinner) findViewById(R.id.spinner);
        final String[] units = getResources().getStringArray(R.array.edinicy_new);
        // Each unit is wrapped in a one-entry map under "spinner_from", which the adapter binds to
        // R.id.tv_name in the item layout. The list keeps the order of the units array, so a
        // spinner position indexes units directly.
        List<Map<String, String>> data = new ArrayList<>();
        for (String unit : units) {
            Map<String, String> m;
            m = new HashMap<>();
            m.put("spinner_from", unit);
            data.add(m);
        }
        String[] from = {"spinner_from"};
        int[] to = {R.id.tv_name};
        SimpleAdapter adapter = new SimpleAdapter(getBaseContext(), data, R.layout.item_spinner0, from, to);
        adapter.setDropDownViewResource(R.layout.item_spinner1);

        unitSpinner.setAdapter(adapter);
        // The selection falls back to position 0 when no item matches the stored unit.
        unitSpinner.setSelection(findSpinnerPosition(unitSpinner, unitText));
        unitSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Rebuilds the per-unit price label from a fixed HTML prefix with a bold "1 ",
                // then the selected unit's name and a colon. For example, position 2 shows
                // units[2].
                pricePerUnitView.setText(HtmlFormatter.fromHtml("\u0426\u0435\u043d\u0430 \u0437\u0430 <b>1 </b>"+ units[unitSpinner.getSelectedItemPosition()] + ":"));
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.btn_save);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores the description as "<quantity>-<unit>", the form onCreate splits, and
                // stores totalPrice rather than the displayed text as the final price.
                recordStore.updateRecord(recordId, recordName, recordDate, (descriptionField.getText().toString() + "-" + unitSpinner.getSelectedItem().toString()), priceField.getText().toString(), "" + totalPrice);
                finish();
            }
        });
        ImageView header = (ImageView) findViewById(R.id.iv_back);
        // The header and the save button are coloured last, from the "color" extra.
        applyCategoryColor(categoryNum, header, fab);
    }

    /**
     * Scans positions from 0 upward and returns the first one whose item's toString() equals unit,
     * ignoring case. When none matches, including when unit is null, it returns 0.
     */
    private int findSpinnerPosition(Spinner spinner, String unit) {
        int count = 0;
        for (count = 0; count < spinner.getCount(); count++) {
            String currText = spinner.getItemAtPosition(count).toString();
            if (currText.equalsIgnoreCase(unit)) {
                return count;
            }
        }
        return 0;
    }

    /**
     * Static, so it reaches the views only through its parameters and writes the shared
     * totalPrice. The spinner argument is never read. Total = quantity × unit price, e.g. "3" and
     * "2.5" give 7.5. If either field is empty, totalPrice is reset to 0. A field that is not yet a
     * number, such as ".", counts as 0.
     */
    private static void recalculateTotal(EditText priceField, EditText numberField, Spinner spinner, TextView finalPriceView) {
        if (priceField.length() != 0 && numberField.length() != 0) {
            Float count = toNumber(numberField.getText().toString());
            Float price = toNumber(priceField.getText().toString());
            // The product is a float, so "3" and "2.5" give 7.5, and String.valueOf then renders
            // it as "7.5".
            totalPrice = count * price;
            String total = String.valueOf(totalPrice);
            // Whole numbers are shown without their trailing ".0"
            finalPriceView.setText(total.endsWith(".0") ? total.substring(0, total.length() - 2) : total);
        } else {
            totalPrice = 0F;
            // The empty-field case shows "0.0" as it is, without the ".0" stripping applied to
            // computed totals.
            finalPriceView.setText("0.0");
        }
    }

    /**
     * The number in the text, or 0 where the text is not one.
     */
    private static Float toNumber(String text) {
        try {
            return Float.parseFloat(text);
        } catch (NumberFormatException e) {
            return 0F;
        }
    }

    /**
     * Each category string from "0" to "14" picks one colour resource, used for the header
     * background and for the button's normal and pressed colours. The ripple is fab3 in every
     * case. Both "0" and "11" use ccat11, and any other string falls to ab_color.
     */
    void applyCategoryColor(String categoryNum, ImageView iv_back, FloatingActionButton fab) {
        switch (categoryNum) {
            case ("0"):
                iv_back.setBackgroundColor(ContextCompat.getColor(this, R.color.ccat11));
                fab.setColorNormal(ContextCompat.getColor(this, R.color.ccat11));
                fab.setColorPressed(ContextCompat.getColor(this, R.color.ccat11));
                fab.setColorRipple(ContextCompat.getColor(this, R.color.fab3));
                break;
            case ("1"):
                iv_back.setBackgroundColor(ContextCompat.getColor(this, R.color.ccat1));
                fab.setColorNormal(ContextCompat.getColor(this, R.color.ccat1));
                fab.setColorPressed(ContextCompat.getColor(this, R.color.ccat1));
                fab.setColorRipple(ContextCompat.getColor(this, R.color.fab3));
                break;
            case ("2"):
                iv_back.setBackgroundColor(ContextCompat.getColor(this, R.color.ccat2));
                fab.setColorNormal(ContextCompat.getColor(this, R.color.ccat2));
                fab.setColorPressed(ContextCompat.getColor(this, R.color.ccat2));
                fab.setColorRipple(ContextCompat.getColor(this, R.color.fab3));
                break;
            case ("3"):
                iv_back.setBackgroundColor(ContextCompat.getColor(this, R.color.ccat3));
                fab.setColorNormal(ContextCompat.getColor(this, R.color.ccat3));
                fab.setColorPressed(ContextCompat.getColor(this, R.color.ccat3));
                fab.setColorRipple(ContextCompat.getColor(this, R.color.fab3));
                break;
            case ("4"):
                iv_back.setBackgroundColor(ContextCompat.getColor(this, R.color.ccat4));
                fab.setColorNormal(ContextCompat.getColor(this, R.color.ccat4));
                fab.setColorPressed(ContextCompat.getColor(this, R.color.ccat4));
                fab.setColorRipple(ContextCompat.getColor(this, R.color.fab3));
                break;
            case ("5"):
                iv_back.setBackgroundColor(ContextCompat.getColor(this, R.color.ccat5));
                fab.setColorNormal(ContextCompat.getColor(this, R.color.ccat5));
                fab.setColorPressed(ContextCompat.getColor(this, R.color.ccat5));
                fab.setColorRipple(ContextCompat.getColor(this, R.color.fab3));
                break;
            case ("6"):
                iv_back.setBackgroundColor(ContextCompat.getColor(this, R.color.ccat6));
                fab.setColorNormal(ContextCompat.getColor(this, R.color.ccat6));
                fab.setColorPressed(ContextCompat.getColor(this, R.color.ccat6));
                fab.setColorRipple(ContextCompat.getColor(this, R.color.fab3));
                break;
            case ("7"):
                iv_back.setBackgroundColor(ContextCompat.getColor(this, R.color.ccat7));
                fab.setColorNormal(ContextCompat.getColor(this, R.color.ccat7));
                fab.setColorPressed(ContextCompat.getColor(this, R.color.ccat7));
                fab.setColorRipple(ContextCompat.getColor(this, R.color.fab3));
                break;
            case ("8"):
                iv_back.setBackgroundColor(ContextCompat.getColor(this, R.color.ccat8));
                fab.setColorNormal(ContextCompat.getColor(this, R.color.ccat8));
                fab.setColorPressed(ContextCompat.getColor(this, R.color.ccat8));
                fab.setColorRipple(ContextCompat.getColor(this, R.color.fab3));
                break;
            case ("9"):
                iv_back.setBackgroundColor(ContextCompat.getColor(this, R.color.ccat9));
                fab.setColorNormal(ContextCompat.getColor(this, R.color.ccat9));
                fab.setColorPressed(ContextCompat.getColor(this, R.color.ccat9));
                fab.setColorRipple(ContextCompat.getColor(this, R.color.fab3));
                break;
            case ("10"):
                iv_back.setBackgroundColor(ContextCompat.getColor(this, R.color.ccat10));
                fab.setColorNormal(ContextCompat.getColor(this, R.color.ccat10));
                fab.setColorPressed(ContextCompat.getColor(this, R.color.ccat10));
                fab.setColorRipple(ContextCompat.getColor(this, R.color.fab3));
                break;
            case ("11"):
                iv_back.setBackgroundColor(ContextCompat.getColor(this, R.color.ccat11));
                fab.setColorNormal(ContextCompat.getColor(this, R.color.ccat11));
                fab.setColorPressed(ContextCompat.getColor(this, R.color.ccat11));
                fab.setColorRipple(ContextCompat.getColor(this, R.color.fab3));
                break;
            case ("12"):
                iv_back.setBackgroundColor(ContextCompat.getColor(this, R.color.ccat12));
                fab.setColorNormal(ContextCompat.getColor(this, R.color.ccat12));
                fab.setColorPressed(ContextCompat.getColor(this, R.color.ccat12));
                fab.setColorRipple(ContextCompat.getColor(this, R.color.fab3));
                break;
            case ("13"):
                iv_back.setBackgroundColor(ContextCompat.getColor(this, R.color.ccat13));
                fab.setColorNormal(ContextCompat.getColor(this, R.color.ccat13));
                fab.setColorPressed(ContextCompat.getColor(this, R.color.ccat13));
                fab.setColorRipple(ContextCompat.getColor(this, R.color.fab3));
                break;
            case ("14"):
                iv_back.setBackgroundColor(ContextCompat.getColor(this, R.color.ccat14));
                fab.setColorNormal(ContextCompat.getColor(this, R.color.ccat14));
                fab.setColorPressed(ContextCompat.getColor(this, R.color.ccat14));
                fab.setColorRipple(ContextCompat.getColor(this, R.color.fab3));
                break;
            default:
                iv_back.setBackgroundColor(ContextCompat.getColor(this, R.color.ab_color));
                fab.setColorNormal(ContextCompat.getColor(this, R.color.ab_color));
                fab.setColorPressed(ContextCompat.getColor(this, R.color.ab_color));
                fab.setColorRipple(ContextCompat.getColor(this, R.color.fab3));
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true makes the inflated save and cancel items show in the toolbar.
        getMenuInflater().inflate(R.menu.menu_save, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the database that onCreate opened, so it stays open for the whole life of the
        // screen.
        recordStore.close();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Writes the same values as the save button: the quantity and the selected item's
            // toString() joined by "-", the raw price text, and totalPrice as a string.
            recordStore.updateRecord(recordId, recordName, recordDate, (descriptionField.getText().toString() + "-" + unitSpinner.getSelectedItem().toString()), priceField.getText().toString(), "" + totalPrice);
            finish();
        } else {
            result = false;
        }
        return result;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        if (item.getItemId() == android.R.id.home) {
            recordStore.updateRecord(recordId, recordName, recordDate, (descriptionField.getText().toString() + "-" + unitSpinner.getSelectedItem().toString()), priceField.getText().toString(), "" + totalPrice);
            finish();
        } else if (item.getItemId() == R.id.menu_save) {
            recordStore.updateRecord(recordId, recordName, recordDate, (descriptionField.getText().toString() + "-" + unitSpinner.getSelectedItem().toString()), priceField.getText().toString(), "" + totalPrice);
            finish();
        } else if (item.getItemId() == R.id.menu_cancel) {
            finish();
        } else {
            // Items not handled here go to the superclass, whose result is returned.
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }
}
