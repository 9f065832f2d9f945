/*
 * Robolectric helpers that drive the app's activities through their real views, menus and intents.
 * After each action they flush the main looper, so posted work has run before a test asserts; this
 * is why almost every helper ends with idle. A screen reached by an intent is built by open from
 * the intent the previous screen fired. List rows are found by laying out the view tree at a fixed
 * size, so that ListView creates its children.
 */
package august.shopping;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Drives the app's screens as a user does: through their views, menus and started intents.
 */
final class App {

    static ActivityController<MainActivity> main() {
        // setup runs create, start, post-create and resume and makes the window visible. idle then
        // runs the work those steps posted.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller;
    }

    static void idle() {
        // Runs every main-looper task that is due now. Without this call, work posted by views and
        // activities stays queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <T extends View> T view(Activity activity, int id) {
        return activity.findViewById(id);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Types into the main screen's field and presses its add button. */
    static void add(MainActivity main, String input) {
        AutoCompleteTextView field = view(main, R.id.et_search);
        field.setText(input);
        view(main, R.id.btn_add_new_rec).performClick();
        idle();
    }

    /** Types into the main screen's field and picks suggestion position once the search is done. */
    static void suggest(MainActivity main, String typed, int position) throws InterruptedException {
        AutoCompleteTextView field = view(main, R.id.et_search);
        field.requestFocus();
        field.setText(typed);
        // Suggestions are filtered off the main thread. So this polls up to 200 times at 10ms,
        // about two seconds, until the adapter has rows. If no rows arrive it goes on anyway, and
        // the caller's assertion fails.
        for (int i = 0; i < 200 && field.getAdapter().getCount() == 0; i++) {
            Thread.sleep(10);
            idle();
        }
        field.showDropDown();
        idle();
        // The list selection picks the row that performCompletion then puts into the field.
        field.setListSelection(position);
        idle();
        field.performCompletion();
        idle();
    }

    static void enter(View field) {
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        idle();
    }

    static void tapRow(Activity activity, int listId, int position) {
        ListView list = view(activity, listId);
        shadowOf(list).performItemClick(position);
        idle();
    }

    /** Clicks a row through performItemClick once the rows are laid out, with an id taken before. */
    static void clickLaidOut(Activity activity, int listId, int position, long id) {
        ListView list = view(activity, listId);
        layout(list);
        // Unlike tapRow, this goes through ListView's own performItemClick with a real child view,
        // so the row must be laid out first. The id is passed in because the caller takes it
        // before the click can change the list.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, id);
        idle();
    }

    /** Long-presses a row of the main list and clicks item index of the menu that opens. */
    static void rowMenu(MainActivity main, int position, int index) {
        ListView list = view(main, R.id.lv);
        // The listener is called directly with the laid-out row view. The menu entries then sit
        // among the row's children after the first, so index 0 is the child at 1.
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, position), position, list.getItemIdAtPosition(position));
        ((ViewGroup) row(list, position)).getChildAt(1 + index).performClick();
        idle();
    }

    /** Lets the drawer's open or close run to its end, as its animation would. */
    static void settle(Activity activity) {
        // Moves the looper clock on by a second to run delayed work. computeScroll then lets the
        // drawer step its settling through to the end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.drawerLayout).computeScroll();
        idle();
    }

    /** The row's view, scrolled into sight. */
    static View row(ListView list, int position) {
        // setSelection makes the position the first visible row where the list allows it. The
        // child index is then the position minus getFirstVisiblePosition.
        list.setSelection(position);
        layout(list);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    static void layout(View view) {
        idle();
        View root = view.getRootView();
        // Measuring the whole root at exactly 1080×1920 makes lists create their visible child
        // views. Before a layout, getChildAt returns null.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    static Menu menu(Activity activity) {
        idle();
        // Reads the toolbar's menu after idle, so the work the activity posted to build the menu
        // is done.
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
    }

    /** Selects an options-menu item as the toolbar does; a disabled item does nothing. */
    static boolean select(Activity activity, int itemId) {
        boolean done = menu(activity).performIdentifierAction(itemId, 0);
        idle();
        return done;
    }

    static Intent started(Activity activity) {
        // Takes the next started intent off the shadow's queue, so each call sees a newer start or
        // null.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Opens the screen that the activity started last, as the system would. */
    static <T extends Activity> ActivityController<T> open(Activity from, Class<T> type) {
        Intent intent = started(from);
        // Fails at once, showing the intent that was seen, when the expected screen was not
        // started. Otherwise an activity would be built from a wrong or missing intent.
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("not started: " + type.getSimpleName() + ", got " + intent);
        }
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        idle();
        return controller;
    }

    static List<String> column(MainActivity main, String name) {
        ListView list = view(main, R.id.lv);
        List<String> values = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            Cursor row = (Cursor) list.getItemAtPosition(i);
            values.add(row.getString(row.getColumnIndex(name)));
        }
        return values;
    }

    static void totals(MainActivity main, String total, String crossed) {
        // item_main holds a tv_price too: look below the list
        View bar = (View) view(main, R.id.tv_price_cross).getParent();
        assertEquals(total, ((TextView) bar.findViewById(R.id.tv_price)).getText().toString());
        assertEquals(crossed, text(main, R.id.tv_price_cross));
    }

    static DrawerLayout openDrawer(MainActivity main) {
        DrawerLayout drawer = view(main, R.id.drawerLayout);
        drawer.openDrawer(Gravity.START, false);
        idle();
        return drawer;
    }

    /** Picks a list in the drawer, which then closes. */
    static void pick(MainActivity main, int position) {
        openDrawer(main);
        tapRow(main, R.id.lv_spisok, position);
        // Picking a row closes the drawer with an animation, and settle runs it to the end.
        App.settle(main);
    }

    /** Adds a list from the drawer and picks it, as a user does. */
    static void newList(MainActivity main) {
        openDrawer(main);
        view(main, R.id.rl_add_spisok).performClick();
        ListView lists = view(main, R.id.lv_spisok);
        // The new list is the drawer's last row.
        pick(main, lists.getCount() - 1);
    }

    private App() {
    }
}
