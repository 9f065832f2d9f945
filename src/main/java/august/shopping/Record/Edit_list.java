/*
 * Lets the user edit one record's name and colour and write both back through ShoppingDatabase.
 * onCreate reads the record id, name and colour code from the launching intent, then fills an
 * EditText and a 14-entry colour Spinner with them. Typing is mirrored into a header TextView, and
 * the collapsed toolbar shows it as its title. Picking a colour recolours the header image and the
 * save button through applyColor. The save button, the back key, the home arrow and the save menu
 * item all call saveRecord and then finish; only the cancel menu item closes without writing.
 */
package august.shopping.Record;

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
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import august.shopping.Prefs.ThemeHelper;
import august.shopping.R;
import august.shopping.db.ShoppingDatabase;

import com.github.clans.fab.FloatingActionButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The database helper is opened in onCreate and closed in onDestroy, so saveRecord can only run
 * between those two calls.
 */
public class Edit_list extends AppCompatActivity {
	EditText e_name;
	ImageView ab_color;
	Spinner sp_color;
	/**
	 * Name and colour code as received from the intent; they are only used to fill the views when
	 * the screen starts.
	 */
	String r_name;
	/**
	 * Colour code kept as a decimal string, "1" to "14", which is one more than the Spinner
	 * position.
	 */
	String r_color;
	ShoppingDatabase store;
	FloatingActionButton btSave;
	/**
	 * Id of the record that updateCard overwrites.
	 */
	int r_id;

	/**
	 * Sets the header background and the save button's normal and pressed colours from a colour
	 * code, always with the same ripple colour. Codes "1" to "14" pick the matching ccat colour,
	 * "0" gives the same colour as "11", and any other string falls to the default colour. The
	 * code must not be null, because a switch on a null String throws NullPointerException.
	 */
	public void applyColor(String color, ImageView ab_color, FloatingActionButton btSave) {
		switch (color) {
			default:
				ab_color.setBackgroundColor(ContextCompat.getColor(this, R.color.ab_color));
				btSave.setColorNormal(ContextCompat.getColor(this, R.color.ab_color));
				btSave.setColorPressed(ContextCompat.getColor(this, R.color.ab_color));
				btSave.setColorRipple(ContextCompat.getColor(this, R.color.fab3));
				break;

			case "0":
				ab_color.setBackgroundColor(ContextCompat.getColor(this, R.color.ccat11));
				btSave.setColorNormal(ContextCompat.getColor(this, R.color.ccat11));
				btSave.setColorPressed(ContextCompat.getColor(this, R.color.ccat11));
				btSave.setColorRipple(ContextCompat.getColor(this, R.color.fab3));
				break;
			case "1":
				ab_color.setBackgroundColor(ContextCompat.getColor(this, R.color.ccat1));
				btSave.setColorNormal(ContextCompat.getColor(this, R.color.ccat1));
				btSave.setColorPressed(ContextCompat.getColor(this, R.color.ccat1));
				btSave.setColorRipple(ContextCompat.getColor(this, R.color.fab3));
				break;
			case "2":
				ab_color.setBackgroundColor(ContextCompat.getColor(this, R.color.ccat2));
				btSave.setColorNormal(ContextCompat.getColor(this, R.color.ccat2));
				btSave.setColorPressed(ContextCompat.getColor(this, R.color.ccat2));
				btSave.setColorRipple(ContextCompat.getColor(this, R.color.fab3));
				break;
			case "3":
				ab_color.setBackgroundColor(ContextCompat.getColor(this, R.color.ccat3));
				btSave.setColorNormal(ContextCompat.getColor(this, R.color.ccat3));
				btSave.setColorPressed(ContextCompat.getColor(this, R.color.ccat3));
				btSave.setColorRipple(ContextCompat.getColor(this, R.color.fab3));
				break;
			case "4":
				ab_color.setBackgroundColor(ContextCompat.getColor(this, R.color.ccat4));
				btSave.setColorNormal(ContextCompat.getColor(this, R.color.ccat4));
				btSave.setColorPressed(ContextCompat.getColor(this, R.color.ccat4));
				btSave.setColorRipple(ContextCompat.getColor(this, R.color.fab3));
				break;
			case "5":
				ab_color.setBackgroundColor(ContextCompat.getColor(this, R.color.ccat5));
				btSave.setColorNormal(ContextCompat.getColor(this, R.color.ccat5));
				btSave.setColorPressed(ContextCompat.getColor(this, R.color.ccat5));
				btSave.setColorRipple(ContextCompat.getColor(this, R.color.fab3));
				break;
			case "6":
				ab_color.setBackgroundColor(ContextCompat.getColor(this, R.color.ccat6));
				btSave.setColorNormal(ContextCompat.getColor(this, R.color.ccat6));
				btSave.setColorPressed(ContextCompat.getColor(this, R.color.ccat6));
				btSave.setColorRipple(ContextCompat.getColor(this, R.color.fab3));
				break;
			case "7":
				ab_color.setBackgroundColor(ContextCompat.getColor(this, R.color.ccat7));
				btSave.setColorNormal(ContextCompat.getColor(this, R.color.ccat7));
				btSave.setColorPressed(ContextCompat.getColor(this, R.color.ccat7));
				btSave.setColorRipple(ContextCompat.getColor(this, R.color.fab3));
				break;
			case "8":
				ab_color.setBackgroundColor(ContextCompat.getColor(this, R.color.ccat8));
				btSave.setColorNormal(ContextCompat.getColor(this, R.color.ccat8));
				btSave.setColorPressed(ContextCompat.getColor(this, R.color.ccat8));
				btSave.setColorRipple(ContextCompat.getColor(this, R.color.fab3));
				break;
			case "9":
				ab_color.setBackgroundColor(ContextCompat.getColor(this, R.color.ccat9));
				btSave.setColorNormal(ContextCompat.getColor(this, R.color.ccat9));
				btSave.setColorPressed(ContextCompat.getColor(this, R.color.ccat9));
				btSave.setColorRipple(ContextCompat.getColor(this, R.color.fab3));
				break;
			case "10":
				ab_color.setBackgroundColor(ContextCompat.getColor(this, R.color.ccat10));
				btSave.setColorNormal(ContextCompat.getColor(this, R.color.ccat10));
				btSave.setColorPressed(ContextCompat.getColor(this, R.color.ccat10));
				btSave.setColorRipple(ContextCompat.getColor(this, R.color.fab3));
				break;
			case "11":
				ab_color.setBackgroundColor(ContextCompat.getColor(this, R.color.ccat11));
				btSave.setColorNormal(ContextCompat.getColor(this, R.color.ccat11));
				btSave.setColorPressed(ContextCompat.getColor(this, R.color.ccat11));
				btSave.setColorRipple(ContextCompat.getColor(this, R.color.fab3));
				break;
			case "12":
				ab_color.setBackgroundColor(ContextCompat.getColor(this, R.color.ccat12));
				btSave.setColorNormal(ContextCompat.getColor(this, R.color.ccat12));
				btSave.setColorPressed(ContextCompat.getColor(this, R.color.ccat12));
				btSave.setColorRipple(ContextCompat.getColor(this, R.color.fab3));
				break;
			case "13":
				ab_color.setBackgroundColor(ContextCompat.getColor(this, R.color.ccat13));
				btSave.setColorNormal(ContextCompat.getColor(this, R.color.ccat13));
				btSave.setColorPressed(ContextCompat.getColor(this, R.color.ccat13));
				btSave.setColorRipple(ContextCompat.getColor(this, R.color.fab3));
				break;
			case "14":
				ab_color.setBackgroundColor(ContextCompat.getColor(this, R.color.ccat14));
				btSave.setColorNormal(ContextCompat.getColor(this, R.color.ccat14));
				btSave.setColorPressed(ContextCompat.getColor(this, R.color.ccat14));
				btSave.setColorRipple(ContextCompat.getColor(this, R.color.fab3));
				break;
		}
	}
	/**
	 * Writes the current text and the chosen colour to the record with id r_id. It doesn't trim or
	 * check the text, so an empty name is stored as it is.
	 */
	public void saveRecord() {
        //update (id, name, color)
        String b_name = e_name.getText().toString();
        // Turns the zero-based Spinner position back into a one-based code, for example position 4
        // becomes "5".
        String icolor = ""+(sp_color.getSelectedItemPosition()+1);
        store.updateCard(r_id, b_name, icolor);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ThemeHelper.applyTheme(this);
		setContentView(R.layout.edit_list);
		Toolbar ab = (Toolbar) findViewById(R.id.toolbar);
		// разметка под статус баром
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
		}

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// Keeps the keyboard hidden when the screen opens and pans the window instead of resizing
		// it when the keyboard appears.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		setSupportActionBar(ab);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayShowTitleEnabled(false);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setHomeButtonEnabled(true);
		}
		final CollapsingToolbarLayout collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing);
		final AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
		appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
			// Both values live in the listener. scrollRange is read from the layout on the first
			// callback and cached, and isShow records whether the title is currently shown.
			boolean isShow = false;
			int scrollRange = -1;
			@Override
			public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
				if (scrollRange == -1) {
					scrollRange = appBarLayout.getTotalScrollRange();
				}
				// The bar is fully collapsed when the offset equals minus the scroll range. For
				// example, with a range of 300 an offset of -300 gives 0, and the current name
				// becomes the title. The title is cleared to a blank only once, on the first
				// callback after leaving that state.
				if (scrollRange + verticalOffset == 0) {
					collapsingToolbar.setTitle(e_name.getText().toString());
					isShow = true;
				} else if(isShow) {
					collapsingToolbar.setTitle(" ");
					isShow = false;
				}
			}
		});

		store = new ShoppingDatabase(this);
		// Подключаем БД
		store.open();
		// The launching intent must carry extras with "id_rec", "name" and "color"; a colour that
		// is not a number makes parseInt below throw.
		Bundle extras = getIntent().getExtras();
		r_id = extras.getInt("id_rec");
		r_name = extras.getString("name");
		r_color = extras.getString("color");
		final TextView tv_name = (TextView) findViewById(R.id.tv_name);
		tv_name.setText(r_name);
		e_name = (EditText) findViewById(R.id.et_name);
		e_name.setText(r_name);
		// Places the cursor after the last character instead of selecting the text.
		e_name.setSelection(e_name.getText().length(), e_name.getText().length());
		e_name.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				// Keeps the header TextView in step with every edit, so it always shows the name
				// that will be saved.
				tv_name.setText(e_name.getText().toString());
			}
		});
		sp_color = (Spinner) findViewById(R.id.spinner);
		// Holds 14 entries, the same count as codes "1" to "14" in applyColor. Index i here is
		// Spinner position i and colour code i+1.
		final int[] colorImages = new int[]{R.drawable.ccat1, R.drawable.ccat2, R.drawable.ccat3, R.drawable.ccat4, R.drawable.ccat5, R.drawable.ccat6,
				R.drawable.ccat7, R.drawable.ccat8, R.drawable.ccat9, R.drawable.ccat10, R.drawable.ccat11, R.drawable.ccat12, R.drawable.ccat13, R.drawable.ccat14};
		List<Map<String, String>> data = new ArrayList<Map<String, String>>();
		Map<String, String> m;

		for (int i = 0; i < colorImages.length; i++) {
			m = new HashMap<String, String>();
			m.put("name", getResources().getString(R.string.edit_list_head2) + " " + String.valueOf(i + 1));
			// The drawable id is stored as a string. SimpleAdapter parses such a string as a
			// resource id when the target view is an ImageView, so iv_circle shows the colour
			// circle.
			m.put("color", Integer.toString(colorImages[i]));
			data.add(m);
		}
		String[] from = {"color", "name"};
		int[] to = {R.id.iv_circle, R.id.tv_name};
		SimpleAdapter adapter = new SimpleAdapter(this.getBaseContext(), data, R.layout.item_spinner_color0, from, to);
		adapter.setDropDownViewResource(R.layout.item_spinner_color1);
		sp_color.setAdapter(adapter);
		// Turns the stored code into a position, for example "3" selects position 2.
		sp_color.setSelection(Integer.parseInt(r_color)-1);
		sp_color.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
				// applyColor reads the ab_color and btSave fields, which are assigned further down
				// in onCreate. The listener therefore relies on the first selection being
				// delivered after onCreate has returned.
				applyColor(String.valueOf(i+1), ab_color, btSave);
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {

			}
		});

		btSave = (FloatingActionButton) findViewById(R.id.btn_save);
		btSave.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				saveRecord();
				finish();
			}
		});
		ab_color = (ImageView)findViewById(R.id.iv_back);
		// Applies the stored colour at once from r_color, without waiting for the Spinner
		// callback.
		applyColor(r_color, ab_color, btSave);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.menu_save, menu);
		// Returning true makes the inflated save and cancel items appear in the toolbar.
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		store.close();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key counts as a save, so leaving the screen this way keeps the edits. Every
		// other key returns false without calling the superclass, which reports the key as not
		// handled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			saveRecord();
			finish();
			return true;
		}
		return false;
	}

	// кнопка в ActionBar
	public boolean onOptionsItemSelected(MenuItem item) {

		// Устанавливаем обработчики кнопок
		switch (item.getItemId()) {
			// кнопка выхода
			case android.R.id.home:
				// The home arrow saves like the save button, so only cancel discards the edits.
				saveRecord();
				finish();

				break;
			// Кнопка сохранить
			case R.id.menu_save:
				saveRecord();
				finish();

				break;
			// кнопка отмена
			case R.id.menu_cancel:
				// Closes without calling saveRecord, so the record stays as it was.
				finish();
				break;
			default:
				// Не распознали ни один пункт
				return super.onOptionsItemSelected(item);
		}

		return true;
	}

}
