/*
 * Runs the main screen of a shopping list app. It shows the records of the selected list from
 * ShoppingDatabase and adds new ones from a search field that suggests entries from
 * SlovarDatabase. A tap toggles a record's crossed-out state, and a swipe or long press opens edit
 * and delete actions. A side drawer switches, creates and deletes lists and opens the other
 * screens. The selected list's number, color and name live in the "LIST_SELECTED" preferences,
 * mirrored in fields. cursor_shopping is replaced on list switch, sort and list deletion, and
 * record changes are followed by a requery and by updateTotalPrice and updateCrossPrice. onCreate
 * builds the databases, cursors, adapters and drawer toggle that every later callback relies on.
 */
package august.shopping;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SimpleCursorAdapter;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.FilterQueryProvider;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import august.shopping.Prefs.AppPreferences;
import august.shopping.Prefs.ListViewHelper;
import august.shopping.Prefs.StatusBarHelper;
import august.shopping.Prefs.ThemeHelper;
import august.shopping.Record.Edit_list;
import august.shopping.Record.Edit_record_new;
import august.shopping.Slovar.Activity_slovar;
import august.shopping.adapter.ListCursorAdapter;
import august.shopping.adapter.MainCursorAdapter;
import august.shopping.adapter.SearchCursorAdapter;
import august.shopping.db.ShoppingDatabase;
import august.shopping.db.SlovarDatabase;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * The TextWatcher methods this class implements are all empty; the add button is driven by a
 * separate anonymous watcher built in onCreate.
 */
public class MainActivity extends AppCompatActivity implements TextWatcher {

    //DB Search
    private SlovarDatabase search_db;
    /**
     * Never assigned here, so the suggestion adapter starts with no cursor and gets its rows only
     * from the filter query provider set in onCreate.
     */
    private Cursor cursor_suggest;
    /**
     * Suggestion adapter for searchInput; each typed text runs search_db.searchByName, and its
     * rows must carry "name", "price" and "color" for the suggestion click handler.
     */
    SearchCursorAdapter mAdapter;

    //DB shopping
    private ShoppingDatabase shopping_db;
    /**
     * Records of the current list; the click and swipe handlers read rows by list position from
     * this cursor, so it must always be the one recordAdapter shows, which is why each
     * reassignment is followed by swapCursor.
     */
    private Cursor cursor_shopping;
    private MainCursorAdapter recordAdapter;

    //DB spisok покупок
    private Cursor cursor_lists;
    /**
     * Adapter over cursor_lists, all lists from getCards, shown in the drawer; cursor_lists is
     * requeried after a list is added or deleted.
     */
    private ListCursorAdapter listAdapter;

    //popular view
    private TextView crossPriceView;
    /**
     * priceView shows getTotal and crossPriceView shows getDeletedTotal for list_number; both are
     * written only by the two update methods.
     */
    private TextView priceView;

    //olcenka
    private LinearLayout ratingLayout;
    /**
     * The rating prompt has one question layout and two follow-ups for the "no" and "yes" answers;
     * the button handlers keep just one of the three visible.
     */
    private LinearLayout answerLayout;
    private LinearLayout answerNoLayout;
    private LinearLayout answerYesLayout;

    //prefs
    SharedPreferences prefs;
    /**
     * Shared editor for prefs; each put is followed by apply so the selected list survives a
     * restart.
     */
    SharedPreferences.Editor prefsEditor;

    //Record List
    private SwipeMenuListView recordListView;

    //add_new
    private String pendingColor = "-";

    //other
    long totalPrice;
    /**
     * Running sum of crossed-out records, recomputed from the database on each update rather than
     * adjusted in place.
     */
    long totalCrossPrice;
    /**
     * Number of the list on screen; updateTotalPrice and updateCrossPrice read this field, not
     * prefs, so every list switch must set it before calling them.
     */
    int list_number;
    /**
     * Read from prefs only in onCreate to color the header; later switches pass colors to
     * setHeaderColor directly.
     */
    String list_color;
    String list_name;

    // Левая панель
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    /**
     * Static drawer menu of six entries, separate from spisokView, which lists the user's lists.
     */
    private ListView drawerList;

    // Левая панель под.
    private ListView spisokView;
    /**
     * Toolbar background recolored by setHeaderColor whenever the selected list changes.
     */
    private LinearLayout headerLayout;
    private TextView title;
    /**
     * The field the user types items into; its text is what addRecord parses.
     */
    private AutoCompleteTextView searchInput;

    /**
     * Input of the form "name = price" is split on "=". The first piece is stored as the name as
     * typed, and the second has all spaces removed and is stored as the price. For example, "Milk
     * = 1 20" stores name "Milk " and price "120", and "Milk =" an empty price. Any pieces after a
     * second "=" are dropped.
     * Input with no "=" stores price "0", which the suggestion click treats as "no price".
     */
    private void addRecord(String discription) {
        // addRecord checks the field's length rather than its argument; every caller passes the
        // field's text, so the two agree, and an empty field only shows an error.
        if (searchInput.length() >= 1) {
            // Read from prefs, which the list click and list deletion keep in step with the
            // list_number field.
            int list_number = prefs.getInt("list_number", 1);

            //получили цвет который был выбран в поисковой строке
            Random rand = new Random();
            // nextInt(14) gives 0 to 13, so color_rand runs 1 to 14.
            int color_rand = rand.nextInt(14) + 1;
            // pendingColor holds "-" when no suggestion was picked; only then is the random color
            // used, so a picked suggestion keeps its stored color.
            if (pendingColor.equals("-") || pendingColor.equals(null)){
                pendingColor = String.valueOf(color_rand);
            }

            // The date is stored as day.month.year text, the same pattern the new-list handler
            // uses.
            SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
            String date = sdf.format(new Date());

            if (discription.contains("=")) {
                String delims = "=";
                // The limit of -1 keeps trailing empty strings, so "Milk =" still yields two
                // tokens and tokens[1] exists; the default limit would drop the empty price and
                // leave one token.
                String[] tokens = discription.split(delims, -1);

                shopping_db.insertRecord(tokens[0], tokens[1].replace(" ","") , pendingColor, date, list_number);
                // Requery so the new row shows at once; the totals are refreshed by the callers.
                cursor_shopping.requery();
            } else {
                shopping_db.insertRecord(discription, "0", pendingColor, date, list_number);
                cursor_shopping.requery();
            }
            // Clearing the field fires the anonymous watcher, which hides the add button, and
            // resetting pendingColor keeps the next item from reusing this color.
            searchInput.setText("");
            pendingColor = "-";
        } else {
            // On empty input nothing is inserted and the field and pendingColor are left as they
            // were.
            searchInput.setError(getResources().getString(R.string.null_et));
        }
    }

    /**
     * Maps a list color code to a header color: "1" to "14" pick ccat1 to ccat14, "0" also picks
     * ccat11, and any other code falls to ab_color. For example, the preference default "8" gives
     * ccat8.
     */
    private void setHeaderColor(String color) {
        switch (color) {
            case "0":
                headerLayout.setBackgroundColor(ContextCompat.getColor(MainActivity.this, R.color.ccat11));
                break;
            case "1":
                headerLayout.setBackgroundColor(ContextCompat.getColor(MainActivity.this, R.color.ccat1));
                break;
            case "2":
                headerLayout.setBackgroundColor(ContextCompat.getColor(MainActivity.this, R.color.ccat2));
                break;
            case "3":
                headerLayout.setBackgroundColor(ContextCompat.getColor(MainActivity.this, R.color.ccat3));
                break;
            case "4":
                headerLayout.setBackgroundColor(ContextCompat.getColor(MainActivity.this, R.color.ccat4));
                break;
            case "5":
                headerLayout.setBackgroundColor(ContextCompat.getColor(MainActivity.this, R.color.ccat5));
                break;
            case "6":
                headerLayout.setBackgroundColor(ContextCompat.getColor(MainActivity.this, R.color.ccat6));
                break;
            case "7":
                headerLayout.setBackgroundColor(ContextCompat.getColor(MainActivity.this, R.color.ccat7));
                break;
            case "8":
                headerLayout.setBackgroundColor(ContextCompat.getColor(MainActivity.this, R.color.ccat8));
                break;
            case "9":
                headerLayout.setBackgroundColor(ContextCompat.getColor(MainActivity.this, R.color.ccat9));
                break;
            case "10":
                headerLayout.setBackgroundColor(ContextCompat.getColor(MainActivity.this, R.color.ccat10));
                break;
            case "11":
                headerLayout.setBackgroundColor(ContextCompat.getColor(MainActivity.this, R.color.ccat11));
                break;
            case "12":
                headerLayout.setBackgroundColor(ContextCompat.getColor(MainActivity.this, R.color.ccat12));
                break;
            case "13":
                headerLayout.setBackgroundColor(ContextCompat.getColor(MainActivity.this, R.color.ccat13));
                break;
            case "14":
                headerLayout.setBackgroundColor(ContextCompat.getColor(MainActivity.this, R.color.ccat14));
                break;
            default:
                headerLayout.setBackgroundColor(ContextCompat.getColor(MainActivity.this, R.color.ab_color));
                break;
        }
    }

    /**
     * Asks the database for the total of list_number and shows it as a plain integer, so the field
     * must already hold the list being shown.
     */
    public void updateTotalPrice() {
        totalPrice = shopping_db.getTotal(list_number);
        priceView.setText(String.valueOf(totalPrice));
    }

    /**
     * Same as updateTotalPrice but for the crossed-out total, shown in crossPriceView.
     */
    public void updateCrossPrice() {
        totalCrossPrice = shopping_db.getDeletedTotal(list_number);
        crossPriceView.setText(String.valueOf(totalCrossPrice));
    }

    /**
     * Runs on return from the edit, rename, dictionary and settings screens. It re-attaches and
     * requeries both cursors so changes made there show up, refits both drawer list heights since
     * the list count may have changed, and recomputes the totals.
     */
    @Override
    public void onResume() {
        super.onResume();

        // доступ к курсеру шоппинг
        startManagingCursor(cursor_lists);
        startManagingCursor(cursor_shopping);
        // запрос к адаптеру
        listAdapter.swapCursor(cursor_lists);
        recordAdapter.swapCursor(cursor_shopping);
        // на курсоре нужные запросы
        cursor_lists.requery();
        cursor_shopping.requery();
        // обновляем вьюшки
        ListViewHelper.updateHeight(drawerList);
        ListViewHelper.updateHeight(spisokView);

        // обновление цифр
        updateTotalPrice();
        updateCrossPrice();

        //аналитика
        MyApplication.getInstance().trackEvent("onResume", "lifecycle");
    }

    /**
     * Rerun after each invalidateOptionsMenu from the drawer listener, so item states follow the
     * current list. List 1 is the default list and cannot be deleted or renamed, and clear is
     * disabled while the current list has no records.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);

        int list_number = prefs.getInt("list_number", 1);
        if (list_number == 1) {
            MenuItem deleteItem = menu.findItem(R.id.menu_delete);
            MenuItem renameItem = menu.findItem(R.id.menu_rename);
            deleteItem.setEnabled(false);
            renameItem.setEnabled(false);
        }

        // Counts cursor_shopping, the cursor on screen, so the check follows any sort applied by
        // the filter item.
        if (cursor_shopping.getCount() == 0) {
            MenuItem item = menu.findItem(R.id.menu_clear);
            item.setEnabled(false);
        }

        return true;
    }

    /**
     * The drawer toggle goes first so the home button opens and closes the drawer instead of
     * reaching the other branches.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        if (drawerToggle.onOptionsItemSelected(item)) {
            result = true;
        } else if (item.getItemId() == R.id.menu_share) {
            // Share builds one numbered line per record of the current list, collecting names and
            // descriptions in two passes over cursor_shopping so both lists share the same order.
            ArrayList<String> namesArr = new ArrayList<>();
            if (cursor_shopping != null && cursor_shopping.moveToFirst()) {
                for (int i = 0; i < cursor_shopping.getCount(); i++) {
                    namesArr.add(cursor_shopping.getString(cursor_shopping.getColumnIndex("name")));
                    cursor_shopping.moveToNext();
                }
            }
            ArrayList<String> disArr = new ArrayList<>();
            if (cursor_shopping != null && cursor_shopping.moveToFirst()) {
                for (int i = 0; i < cursor_shopping.getCount(); i++) {
                    disArr.add(cursor_shopping.getString(cursor_shopping.getColumnIndex("discription")));
                    cursor_shopping.moveToNext();
                }
            }

            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < namesArr.size(); i++) {

                String spinner_units = "";
                String spinner_from = "";

                // A description is read as "amount-units", split on "-". For example
                // "2-{spinner_from=kg}" splits into "2" and "{spinner_from=kg}", the wrapper is
                // stripped, and "(2kg)" is appended; "-kg" has an empty amount and adds nothing.
                if (disArr.get(i) != null) {
                    String delims = "-";
                    String[] tokens = disArr.get(i).split(delims);
                    spinner_from = tokens[0];
                    spinner_units = tokens[1];

                    if (spinner_from.equals("")) {
                        spinner_from = "";
                    } else {
                        spinner_from = "(" + spinner_from + spinner_units.replace("{spinner_from=", "").replace("}", "") + ")";
                    }
                }

                // Produces lines such as "1)Milk (2kg)", numbered from 1 by cursor order.
                sb.append((i + 1) + ")" + namesArr.get(i) + " " + spinner_from + "\n");
            }

            String shareTit = getResources().getString(R.string.app_name) + ":" + "\n";
            // The shared text is the app name and a colon, the item lines, then the market link.
            String shareText = shareTit + sb + "Google Play: " + getResources().getString(R.string.market_url);

            Intent sharingIntent = new Intent(Intent.ACTION_SEND);

            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareText);
            startActivity(Intent.createChooser(sharingIntent, ""));
            result = true;
        } else {
            // The list identity is read from prefs here; the rename and delete branches use these
            // locals.
            int list_number = prefs.getInt("list_number", 1);
            String list_color = prefs.getString("list_color", "8");
            String list_name = prefs.getString("list_name", getResources().getString(R.string.app_name));

            if (item.getItemId() == R.id.menu_filter) {
                // Swaps in the same list sorted by crossed-out state. Because cursor_shopping
                // itself is replaced, later clicks read rows in the order shown, and the sort
                // lasts until the list is switched or deleted.
                cursor_shopping = shopping_db.getRecordsSortedByDeleted(list_number);
                recordAdapter.swapCursor(cursor_shopping);
                cursor_shopping.requery();
                startManagingCursor(cursor_shopping);
                result = true;

            } else if (item.getItemId() == R.id.menu_rename) {
                //переименовываем список
                Intent intent = new Intent(this, Edit_list.class);
                // Edit_list gets the list's id, name and color.
                intent.putExtra("id_rec", list_number);
                intent.putExtra("name", list_name);
                intent.putExtra("color", list_color);
                startActivity(intent);
                result = true;

            } else if (item.getItemId() == R.id.menu_delete) {
                // диалог удаления списка
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getResources().getString(R.string.ad_delete_name));
                builder.setMessage(getResources().getString(R.string.ad_delete_description));
                builder.setNegativeButton(getResources().getString(R.string.ad_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.setPositiveButton(getResources().getString(R.string.ad_yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // обновляем в листвью
                        shopping_db.deleteCard(list_number);
                        shopping_db.deleteRecordsByGroup(list_number);

                        cursor_shopping = shopping_db.getRecords(1);

                        headerLayout.setBackgroundColor(ContextCompat.getColor(MainActivity.this, R.color.ccat8));
                        title.setText(getResources().getString(R.string.app_name));

                        startManagingCursor(cursor_lists);
                        startManagingCursor(cursor_shopping);

                        listAdapter.swapCursor(cursor_lists);
                        recordAdapter.swapCursor(cursor_shopping);

                        cursor_lists.requery();
                        cursor_shopping.requery();

                        ListViewHelper.updateHeight(drawerList);
                        ListViewHelper.updateHeight(spisokView);

                        // The field is set before the totals are recomputed because both update
                        // methods read it.
                        MainActivity.this.list_number = 1;
                        updateTotalPrice();
                        updateCrossPrice();

                        // Persisting list 1 makes the next launch open the default list instead of
                        // the deleted one.
                        prefsEditor.putInt("list_number", 1);
                        prefsEditor.apply();
                        prefsEditor.putString("list_color", "8");
                        prefsEditor.apply();
                        prefsEditor.putString("list_name", getResources().getString(R.string.app_name));
                        prefsEditor.apply();
                    }
                });
                builder.show();
                result = true;

            } else if (item.getItemId() == R.id.menu_clear) {
                // Диалог очистки списка
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getResources().getString(R.string.ad_clear_name));
                builder.setMessage(getResources().getString(R.string.ad_clear_description));
                builder.setNegativeButton(getResources().getString(R.string.ad_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.setPositiveButton(getResources().getString(R.string.ad_yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // обновляем в листвью
                        shopping_db.deleteRecordsByGroup(MainActivity.this.list_number);
                        startManagingCursor(cursor_shopping);
                        recordAdapter.swapCursor(cursor_shopping);
                        cursor_shopping.requery();
                        updateTotalPrice();
                        updateCrossPrice();
                    }
                });
                builder.show();
                result = true;

            } else {
                result = super.onOptionsItemSelected(item);
            }
        }
        return result;
    }

    // начальная установка значение левого меню для корректной стрелочки.
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // syncState after the activity's state is restored makes the drawer indicator match
        // whether the drawer is open.
        super.onPostCreate(savedInstanceState);
        drawerToggle.syncState();
    }

    //!!--------------------------------------------- DESTROY
    @Override
    public void onDestroy() {
        super.onDestroy();
        MyApplication.getInstance().trackEvent("onDestroy", "lifecycle");
        // Closes the shopping database opened in onCreate.
        shopping_db.close();
    }

    //LAYOUT AND APP INFO
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Builds the whole screen. The theme is applied before setContentView so the inflated
        // views pick it up, and the databases, prefs and cursors are set up before the adapters
        // and listeners that use them.
        super.onCreate(savedInstanceState);
        // Установка темы ДО макета
        ThemeHelper.applyTheme(this);

        setContentView(R.layout.activity_main);

        // Запрета на вызов софт. клавиатуры вместе с пром активити
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // Разметка под статус-баром
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // On API 16 and up the layout is drawn under the status bar; iv_status is then sized
            // to the status bar height so the content below starts beneath it.
            View decorView = getWindow().getDecorView();
            decorView
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        // The tracker is enabled before the first trackEvent call just below.
        MyApplication.getInstance().enableTracker();

        MyApplication.getInstance().trackEvent("onCreate", "lifecycle");

        // высота статус-панели
        ImageView statusBar = (ImageView) findViewById(R.id.iv_status);
        // Sizes the spacer view to the real status bar height, which differs between devices.
        statusBar.getLayoutParams().height = StatusBarHelper.getStatusBarHeight(this);

        // Установка Тулбара
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        title = (TextView) findViewById(R.id.tv_ab1);
        headerLayout = (LinearLayout) findViewById(R.id.ll_head);

        if(getSupportActionBar() != null)  {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        //PREFS
        prefs = getSharedPreferences("LIST_SELECTED", Context.MODE_PRIVATE);
        // Defaults are list 1, color "8" and the app name, matching what list deletion writes
        // back.
        prefsEditor = prefs.edit();
        list_number = prefs.getInt("list_number", 1);
        list_color = prefs.getString("list_color", "8");
        list_name = prefs.getString("list_name", getResources().getString(R.string.app_name));

        //SHOPPING DATABASE
        shopping_db = new ShoppingDatabase(this);
        shopping_db.open();
        // Opens the records of the saved list; the database must be open before this query.
        cursor_shopping = shopping_db.getRecords(list_number);
        // доступ к курсеру
        startManagingCursor(cursor_shopping);
        //цвет хэдом леяута
        setHeaderColor(list_color);
        //устанавливаем имя списка в заголовке
        title.setText(list_name);

        //SEARCH DATABASE
        search_db = new SlovarDatabase(this);
        // The dictionary database backs only the suggestion filter.
        search_db.open();

        // кнопка
        final RelativeLayout add_new_rec = (RelativeLayout) findViewById(R.id.btn_add_new_rec);
        // The add button stays hidden until the field holds text, as the anonymous watcher sets
        // it.
        add_new_rec.setVisibility(View.GONE);

        // --- SEARCH VIEW ---
        searchInput = (AutoCompleteTextView) findViewById(R.id.et_search);

        // Registers this activity as a watcher; its callbacks do nothing, so only the second
        // watcher below has effect.
        searchInput.addTextChangedListener(this);
        // A threshold of 1 shows suggestions after the first typed character.
        searchInput.setThreshold(1);

        searchInput.setText("");
        searchInput.setHint(getResources().getString(R.string.et_add_rec_hint));
        searchInput.setHintTextColor(ContextCompat.getColor(this, R.color.serch_hint));

        //курсор текстового поля
        try {
            // Sets TextView's private mCursorDrawableRes field by reflection to color the text
            // cursor; any exception, such as the field not existing, is swallowed and the default
            // cursor stays.
            Field mCursorDrawableRes = TextView.class
                    .getDeclaredField("mCursorDrawableRes");
            mCursorDrawableRes.setAccessible(true);
            mCursorDrawableRes.set(searchInput,
                    R.drawable.color_cursor_dark);
        } catch (Exception ignored) {
        }

        // suggestion adapter
        String[] arr = {"name"};
        // Binds only the suggestion's name to tv_name in each row.
        int[] ids = {R.id.tv_name};
        mAdapter = new SearchCursorAdapter(this, cursor_suggest, arr, ids);
        // Returning null stops the view from writing suggestion text on its own; the item click
        // handler writes the field instead.
        mAdapter.setCursorToStringConverter(new SimpleCursorAdapter.CursorToStringConverter() {
            @Override
            public CharSequence convertToString(Cursor cursor) {
                // текст поля задаётся в обработчике выбора подсказки
                return null;
            }
        });

        // Each filter pass queries search_db with the current text, so suggestions always come
        // fresh from the dictionary.
        mAdapter.setFilterQueryProvider(new FilterQueryProvider() {
            public Cursor runQuery(CharSequence str) {
                return search_db.searchByName(str.toString());
            }
        });

        // Attached after the converter and query provider are set, so the first filter run uses
        // them.
        searchInput.setAdapter(mAdapter);

        // TextWatcher оборачиваем
        searchInput.addTextChangedListener(new TextWatcher() {
            // Shows the add button for any non-empty text and hides it when the field is cleared.
            public void afterTextChanged(Editable editable) {
                // Обратный вызов после изменения текста
                if (searchInput.getText().toString().length() >= 1) {
                    add_new_rec.setVisibility(View.VISIBLE);
                } else {
                    add_new_rec.setVisibility(View.GONE);
                }
            }

            public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Обратный вызов перед изменением текста
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Обратный вызов когда текст был изменен
            }
        });

        // Click on search suggestion
        searchInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String name = "";
                String price = "";
                String color = "";

                // The adapter item at this position is the suggestion cursor itself, which is
                // moved to that row before reading.
                Cursor cursor = (Cursor) parent.getAdapter().getItem(position);

                if (cursor.moveToPosition(position)) {
                    name = cursor.getString(cursor.getColumnIndex("name"));
                    price = cursor.getString(cursor.getColumnIndex("price"));
                    color = cursor.getString(cursor.getColumnIndex("color"));
                }

                // A price of "0" means "no price", so only the name is shown; otherwise the "name
                // = price" form is what addRecord splits back. For example name "Milk" with price
                // "120" becomes "Milk = 120", stored as name "Milk " and price "120".
                if (price.equals("0")) {
                    searchInput.setText(name);
                } else {
                    searchInput.setText(name + " = " + price);
                }

                // Puts the caret at the end so the user can keep typing after the suggestion.
                searchInput.setSelection(searchInput.getText().length(), searchInput.getText().length());
                // Kept until addRecord uses it, so the new record takes the dictionary color
                // instead of a random one.
                pendingColor = color;

                // обновляем итоговую суммы
                updateTotalPrice();
                updateCrossPrice();
            }

        });

        // Record listview
        recordListView = (SwipeMenuListView) findViewById(R.id.lv);
        // The empty view is shown whenever the current list has no records.
        RelativeLayout emptyView = (RelativeLayout) findViewById(R.id.ll_empty);
        recordListView.setEmptyView(emptyView);

        String[] from = new String[]{"name"};
        int[] to = new int[]{R.id.tv_name};
        // recordAdapter and the click handlers below share cursor_shopping, so list positions and
        // cursor rows line up.
        recordAdapter = new MainCursorAdapter(this, cursor_shopping, from, to);
        recordListView.setAdapter(recordAdapter);

        //TOTAL SUMMS
        priceView = (TextView) findViewById(R.id.tv_price);
        crossPriceView = (TextView) findViewById(R.id.tv_price_cross);
        // Shows the totals for the saved list as the screen opens.
        updateTotalPrice();
        updateCrossPrice();

        // Click on RECORD LIST VIEW -----------
        recordListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // A tap flips the "deleted" column between "0" and "1", crossing the item out or
            // restoring it. For example an unchecked row with "0" becomes "1", and the two totals
            // are then recomputed from the database.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MyApplication.getInstance().trackEvent("Click", "ListView");
                String idRecFromCursor;
                int id_for_update;
                String check;

                // переключатель
                cursor_shopping.moveToPosition(position);
                // The row id is read as text and parsed because updateDeleted takes an int.
                idRecFromCursor = cursor_shopping.getString(cursor_shopping.getColumnIndex("_id"));
                id_for_update = Integer.parseInt(idRecFromCursor);
                check = cursor_shopping.getString(cursor_shopping.getColumnIndex("deleted"));

                // Any value other than "0" counts as crossed out and is reset to "0".
                if (check.equals("0")) {
                    shopping_db.updateDeleted(id_for_update, "1");
                    cursor_shopping.requery();
                } else {
                    shopping_db.updateDeleted(id_for_update, "0");
                    cursor_shopping.requery();
                }

                // обновляем итоговую суммы
                updateTotalPrice();
                updateCrossPrice();
            }
        });

        //! --------------------------------
        // create a menu
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            // Adds two items, edit at index 0 and delete at index 1, both 177 wide. The menu click
            // switch depends on this order.
            @Override
            public void create(SwipeMenu menu) {
                // Built with the application context; only the colors are resolved against this
                // activity.
                SwipeMenuItem editItem = new SwipeMenuItem(getApplicationContext());
                editItem.setBackground(new ColorDrawable(ContextCompat.getColor(MainActivity.this, R.color.swipe_blue)));
                editItem.setWidth(177);
                editItem.setIcon(R.drawable.ic_pencil);
                menu.addMenuItem(editItem);

                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                deleteItem.setBackground(new ColorDrawable(ContextCompat.getColor(MainActivity.this, R.color.swipe_red)));
                deleteItem.setWidth(177);
                deleteItem.setIcon(R.drawable.ic_delete);
                menu.addMenuItem(deleteItem);
            }
        };

        // Встроенный обработчик
        recordListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            // Reads the whole row first so the edit screen gets every field; the "rs2" column is
            // passed on as price_final.
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {

                int id = 0;
                String name = "";
                String color = "";
                String deleted = "";
                String date = "";
                String discription = "";
                String price = "";
                String price_fin = "";

                // If the position has no row, the defaults stay: id 0 and empty strings.
                if (cursor_shopping.moveToPosition(position)) {
                    id = Integer.parseInt(cursor_shopping.getString(cursor_shopping.getColumnIndex("_id")));
                    name = cursor_shopping.getString(cursor_shopping.getColumnIndex("name"));
                    color = cursor_shopping.getString(cursor_shopping.getColumnIndex("color"));
                    deleted = cursor_shopping.getString(cursor_shopping.getColumnIndex("deleted"));
                    date = cursor_shopping.getString(cursor_shopping.getColumnIndex("date"));
                    discription = cursor_shopping.getString(cursor_shopping.getColumnIndex("discription"));
                    price = cursor_shopping.getString(cursor_shopping.getColumnIndex("price"));
                    price_fin = cursor_shopping.getString(cursor_shopping.getColumnIndex("rs2"));
                }

                // The index is the swipe menu item's position as added by the creator: 0 edit, 1
                // delete.
                switch (index) {
                    case 0:
                        // edit rec
                        Intent intent = new Intent(MainActivity.this, Edit_record_new.class);
                        // Edit_record_new receives every column of the record; its changes show up
                        // through the requery in onResume.
                        intent.putExtra("id_rec", id);
                        intent.putExtra("name", name);
                        intent.putExtra("deleted", deleted);
                        intent.putExtra("color", color);
                        intent.putExtra("date", date);
                        intent.putExtra("discription", discription);
                        intent.putExtra("price", price);
                        intent.putExtra("price_final", price_fin);
                        startActivity(intent);
                        break;
                    case 1:
                        // DELETE
                        shopping_db.deleteRecord(id);
                        // The cursor is requeried after the delete so the row disappears, then the
                        // totals are recomputed.
                        cursor_shopping.requery();

                        updateTotalPrice();
                        updateCrossPrice();
                        break;
                }
                // The library takes false as a request to close the swipe menu after the action.
                return false;
            }
        });

        //КОНТЕКСТНОЕ МЕНЮ сбоку
        recordListView.setLongClickable(true);
        // A long press opens the same swipe menu by code, so edit and delete are reachable without
        // swiping.
        recordListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View v,int position, long id) {
                // Returning true consumes the long press so it does not also fire the item click
                // toggle.
                recordListView.smoothOpenMenu(position);
                return true;
            }
        });
        // set creator
        recordListView.setMenuCreator(creator);

        // Spisok покупок listview
        cursor_lists = shopping_db.getCards();
        // Lists every shopping list in the drawer, bound by name.
        spisokView = (ListView) findViewById(R.id.lv_spisok);

        listAdapter = new ListCursorAdapter(this, cursor_lists,
                new String[]{"name"}, new int[]{R.id.tv_name});

        spisokView.setAdapter(listAdapter);

        // Switching lists closes the drawer, persists the chosen list's id, color and name, and
        // updates the header and title.
        spisokView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String idRecFromCursor_1;
                int id_for_update_1;
                drawerLayout.closeDrawer(Gravity.START);

                String get_color = "";  //получаем цвет списка
                String get_name = ""; //получаем имя списка
                // переключатель
                cursor_lists.moveToPosition(position);
                // The list id is read as text from the "_id" column and parsed for storage as an
                // int.
                idRecFromCursor_1 = cursor_lists.getString(cursor_lists.getColumnIndex("_id"));
                id_for_update_1 = Integer.parseInt(idRecFromCursor_1);
                get_color = cursor_lists.getString(cursor_lists.getColumnIndex("color")); //получаем цвет списка
                get_name = cursor_lists.getString(cursor_lists.getColumnIndex("name")); //получаем имя списка

                // Written to prefs so onCreateOptionsMenu, addRecord and the next launch all see
                // the new list.
                prefsEditor.putInt("list_number", id_for_update_1);
                prefsEditor.apply();

                prefsEditor.putString("list_color", get_color);
                prefsEditor.apply();

                prefsEditor.putString("list_name", get_name);
                prefsEditor.apply();

                // Header and title change at once, without waiting for prefs.
                setHeaderColor(get_color);
                title.setText(get_name);

                // The field is set first so the totals below are for the new list; after that
                // cursor_shopping is replaced with the new list's records and swapped into
                // recordAdapter so taps read the right rows.
                list_number = id_for_update_1;
                updateTotalPrice();
                updateCrossPrice();

                // запрос к курсору
                cursor_shopping = shopping_db.getRecords(id_for_update_1);
                // доступ к курсеру
                startManagingCursor(cursor_shopping);
                // запрос к адаптеру
                recordAdapter.swapCursor(cursor_shopping);
                // на курсоре нужные запросы
                cursor_shopping.requery();
            }
        });

        //------------------------------- btn add
        add_new_rec.setOnClickListener(new View.OnClickListener() {
            // Inserts whatever the field holds and then refreshes both totals; empty text only
            // shows the field error.
            @Override
            public void onClick(View view) {

                MyApplication.getInstance().trackEvent("AddRecord", "Toolbar");
                addRecord(searchInput.getText().toString());

                // обновляем итоговую суммы
                updateTotalPrice();
                updateCrossPrice();
            }
        });

        // дополнительная обработка ENTER
        searchInput.setOnKeyListener(new View.OnKeyListener() {
            // Only the key-down of Enter adds a record, so one press adds one item.
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                //If the keyEvent is a key-down event on the "enter" button
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyCode == KeyEvent.KEYCODE_ENTER)) {

                    // Same path as the add button: parse and insert, then refresh the totals.
                    addRecord(searchInput.getText().toString());

                    // обновляем итоговую суммы
                    updateTotalPrice();
                    updateCrossPrice();
                    // Returning true consumes Enter; every other key returns false.
                    return true;
                }
                return false;
            }
        });

        // Настройки для левого меню ------------------------------ MENU ------------------------------

        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        // Both accessibility strings are the app name.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.app_name, R.string.app_name ){
            @Override
            public void onDrawerOpened(View view) {
                // Invalidating the menu reruns onCreateOptionsMenu, so delete, rename and clear
                // reflect the list chosen in the drawer.
                invalidateOptionsMenu();

                //Закрыть клавиатуру, если левая панель открыта
                if (drawerLayout.isDrawerOpen(Gravity.START)) {
                    // Hides the keyboard using the opened drawer's window token.
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
            // Closing the keyboard
            @Override
            public void onDrawerClosed(View drawerView) {
                // The keyboard is hidden again on close so it does not reappear over the list.
                invalidateOptionsMenu();
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(drawerView.getWindowToken(), 0);
            }
        };
        // Устанавливаем слушатель
        drawerLayout.setDrawerListener(drawerToggle);

        // Set again after the drawer toggle exists so the home button shows the drawer indicator.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // Обработчик
        drawerList = (ListView) findViewById(R.id.lv_dm);

        // imgs and names are parallel arrays of six entries; their order must match the position
        // checks in the drawer click handler.
        int[] imgs = {
                R.drawable.menu5,
                R.drawable.menu0,
                R.drawable.menu1,
                R.drawable.menu2,
                R.drawable.menu3,
                R.drawable.menu4
        };
        // Set names of attributes which will be used in SimpleAdapter
        final String ATTRIBUTE_NAME_COLOR = "color";
        final String ATTRIBUTE_NAME_NAME = "name";
        // Position 0 opens the dictionary, 1 rates, 2 shares, 3 opens settings, 4 opens About and
        // 5 finishes the activity.
        String[] names = {
                getResources().getString(R.string.dm_left4),
                getResources().getString(R.string.dm_left),
                getResources().getString(R.string.dm_left0),
                getResources().getString(R.string.dm_left1),
                getResources().getString(R.string.dm_left2),
                getResources().getString(R.string.dm_left3)
        };

        //Prepare common content for adapter
        ArrayList<Map<String, Object>> data = new ArrayList<Map<String, Object>>(names.length);
        Map<String, Object> m;
        for (int i = 0; i < names.length; i++) {
            m = new HashMap<String, Object>();
            m.put(ATTRIBUTE_NAME_NAME, names[i]);
            // The drawable id is stored as a string; SimpleAdapter parses a numeric string bound
            // to an ImageView as a resource id.
            m.put(ATTRIBUTE_NAME_COLOR, Integer.toString(imgs[i]));
            data.add(m);
        }
        String[] menuFrom = {ATTRIBUTE_NAME_COLOR, ATTRIBUTE_NAME_NAME};
        int[] menuTo = {R.id.iv_circle, R.id.tv_name};
        // Each row binds the icon to iv_circle and the name to tv_name using item_menu.
        SimpleAdapter sAdapter = new SimpleAdapter(getBaseContext(), data, R.layout.item_menu, menuFrom, menuTo);
        drawerList.setAdapter(sAdapter);
        // Both drawer lists are refitted once their adapters are set.
        ListViewHelper.updateHeight(drawerList);

        ListViewHelper.updateHeight(spisokView);

        // Обработчик нажатий на пункт списка ----------------------------
        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Both position 0 and position 3 send the event name "Preferences".
                if (position == 0) {
                    MyApplication.getInstance().trackEvent("Preferences", "DM");

                    Intent intent = new Intent(MainActivity.this, Activity_slovar.class);
                    startActivity(intent);
                } else if (position == 1) {
                    MyApplication.getInstance().trackEvent("Ocenka", "DM");
                    // The rating entry opens the market link from resources with ACTION_VIEW.
                    Uri uri = Uri.parse(getResources().getString(R.string.market_url));
                    Intent like = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(like);
                } else if (position == 2) {
                    MyApplication.getInstance().trackEvent("Share", "DM");
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);

                    // Share text is the share_text string, a space and the market link.
                    String shareText = getResources().getString(R.string.share_text) +" "+ getResources().getString(R.string.market_url);

                    sharingIntent.setType("text/plain");
                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name)+" "+getResources().getString(R.string.app_version));
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                    startActivity(Intent.createChooser(sharingIntent, ""));
                } else if (position == 3) {
                    MyApplication.getInstance().trackEvent("Preferences", "DM");
                    //открываем все настройки
                    Intent intent = new Intent(MainActivity.this, AppPreferences.class);
                    startActivity(intent);
                } else if (position == 4) {
                    MyApplication.getInstance().trackEvent("About", "DM");
                    Intent intent = new Intent(MainActivity.this, About_app.class);
                    startActivity(intent);
                } else if (position == 5) {
                    MyApplication.getInstance().trackEvent("Exit", "DM");
                    // Exit finishes only this activity.
                    finish();
                }
            }
        });

        // Добавляем список
        LinearLayout addList = (LinearLayout) findViewById(R.id.rl_add_spisok);
        // Adds a list with the default new_list name, a random color from 1 to 14 and today's
        // date; the selected list does not change.
        addList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String date;
                String name;

                Random rand = new Random();
                int color_rand = rand.nextInt(14) + 1;

                SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
                date = sdf.format(new Date());
                name = getResources().getString(R.string.new_list);
                shopping_db.insertCard(name, ""+color_rand, date);

                // Requery and refit the drawer so the new list shows at once.
                cursor_lists.requery();
                ListViewHelper.updateHeight(drawerList);
                ListViewHelper.updateHeight(spisokView);
                updateTotalPrice();
                updateCrossPrice();

            }
        });


        //ranking dialog
        ratingLayout = (LinearLayout) findViewById(R.id.ocenka_parent);
        // Each time the prompt is created, the question layout is shown and both answers are
        // hidden.
        answerLayout = (LinearLayout) findViewById(R.id.ll_answer1);
        answerLayout.setVisibility(View.VISIBLE);
        answerNoLayout = (LinearLayout) findViewById(R.id.ll_answer_no);
        answerNoLayout.setVisibility(View.GONE);

        answerYesLayout = (LinearLayout) findViewById(R.id.ll_answer_yes);
        answerYesLayout.setVisibility(View.GONE);

        // Rating state is kept in its own "MARKET_SETT" preferences, apart from the selected list.
        SharedPreferences market_prefs = getSharedPreferences("MARKET_SETT", MODE_PRIVATE);

        final SharedPreferences.Editor editor = market_prefs.edit();

        // Counts each onCreate; a stored count of 0 becomes 1 on the first launch.
        long launch_count = market_prefs.getLong("launch_count",0);
        launch_count++;

        editor.putLong("launch_count", launch_count);
        editor.apply();

        boolean hasVisited = market_prefs.getBoolean("hasVisitedMarket", false);

        // The prompt shows from the fourth launch on until an answer button sets hasVisitedMarket.
        // For example counts 1 to 3 hide it and count 4 shows it.
        if (!hasVisited) {
            if (launch_count >= 4L) {
                ratingLayout.setVisibility(View.VISIBLE);
            } else {
                ratingLayout.setVisibility(View.GONE);
            }
        } else {
            ratingLayout.setVisibility(View.GONE);
        }

        RelativeLayout btn_no = (RelativeLayout) findViewById(R.id.btn_no);
        RelativeLayout btn_yes = (RelativeLayout) findViewById(R.id.btn_yes);

        // "No" and "yes" swap the question for the matching follow-up; neither sets the flag, so
        // the prompt returns on the next launch until a follow-up button is pressed.
        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                answerLayout.setVisibility(View.GONE);
                answerNoLayout.setVisibility(View.VISIBLE);
                answerYesLayout.setVisibility(View.GONE);
            }
        });
        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                answerLayout.setVisibility(View.GONE);
                answerNoLayout.setVisibility(View.GONE);
                answerYesLayout.setVisibility(View.VISIBLE);
            }
        });

        RelativeLayout btn_no1 = (RelativeLayout) findViewById(R.id.btn_no1);
        RelativeLayout btn_no2 = (RelativeLayout) findViewById(R.id.btn_no2);

        // Dismisses the prompt and sets the flag so it never shows again.
        btn_no1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ratingLayout.setVisibility(View.GONE);

                editor.putBoolean("hasVisitedMarket", true);
                editor.apply();
            }
        });
        // Hides the prompt and opens a mail composer via ACTION_SENDTO with a mailto URI.
        btn_no2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ratingLayout.setVisibility(View.GONE);
                // The body holds the app name, a fixed version string, device, model and Android
                // release with SDK level, and ends with a label for the user's message.
                String msg = "Название: "+ getResources().getString(R.string.app_name)
                        + "\nВерсия: 0.0.10"
                        + "\n" + "Device: " + Build.DEVICE + " " + Build.MODEL
                        + "\nAndroid: " +  Build.VERSION.RELEASE + " (SDK:" + Build.VERSION.SDK_INT  + ") "
                        + "\n" + "Ваше сообщение: ";
                Uri uri = Uri.parse("mailto:dev1@mail.example, dev2@mail.example");
                Intent sendtoIntent = new Intent(Intent.ACTION_SENDTO, uri);
                sendtoIntent.putExtra(Intent.EXTRA_SUBJECT, "Мне не нравится: " + getResources().getString(R.string.app_name));
                sendtoIntent.putExtra(Intent.EXTRA_TEXT, msg);
                startActivity(sendtoIntent);

                // The flag is set after the mail intent starts, so the prompt stays hidden from
                // then on.
                editor.putBoolean("hasVisitedMarket", true);
                editor.apply();
            }
        });

        RelativeLayout btn_yes1 = (RelativeLayout) findViewById(R.id.btn_yes1);
        RelativeLayout btn_yes2 = (RelativeLayout) findViewById(R.id.btn_yes2);

        // Dismisses the prompt and sets the flag without opening anything.
        btn_yes1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ratingLayout.setVisibility(View.GONE);
                editor.putBoolean("hasVisitedMarket", true);
                editor.apply();
            }
        });
        // Opens the market link, then sets the flag so the prompt stays hidden.
        btn_yes2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ratingLayout.setVisibility(View.GONE);
                Uri uri = Uri.parse(getResources().getString(R.string.market_url));
                Intent like = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(like);

                editor.putBoolean("hasVisitedMarket", true);
                editor.apply();
            }
        });
    }

    //кнопка BACK
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes an open drawer first and only finishes the activity when the drawer is
        // closed; the key is consumed either way, and every other key returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (drawerLayout.isDrawerOpen(Gravity.START)) {
                drawerLayout.closeDrawer(Gravity.START);
            } else {
                finish();
            }
            return true;
        }
        return false;
    }

    /**
     * Passes the new configuration to the drawer toggle so its indicator matches the new layout.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawerToggle.onConfigurationChanged(newConfig);
    }

    //new search
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    /**
     * Left empty; the button's visibility is handled in the anonymous watcher set in onCreate.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Left empty for the same reason; the activity stays registered as a watcher but does no work
     * here.
     */
    @Override
    public void afterTextChanged(Editable s) {
    }
}
