/*
 * Robolectric tests for the theme setting and the About screen, which the test reaches through the
 * main activity's drawer list. light reads the current theme's isLightTheme attribute. fromDrawer
 * taps a drawer row and returns the activity of the requested type that the tap opens. The tests
 * check that the default theme is light, that a choice made in settings makes the later screens
 * non-light, and that About shows the name and version strings.
 */
package august.shopping;

import static august.shopping.App.idle;
import static august.shopping.App.tapRow;
import static august.shopping.App.text;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.TypedValue;
import android.widget.ListView;

import august.shopping.Prefs.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsAndAboutTest {

    private static boolean light(Activity activity) {
        TypedValue value = new TypedValue();
        // With resolveRefs true, a reference is followed to its final value; a boolean attribute
        // resolves to nonzero data when it is true, so any nonzero value counts as light.
        activity.getTheme().resolveAttribute(android.support.v7.appcompat.R.attr.isLightTheme, value, true);
        return value.data != 0;
    }

    /**
     * Position is the drawer row index. The tests pass 3 with AppPreferences and 4 with About_app,
     * and the type argument must match the activity that row starts.
     */
    private static <T extends Activity> T fromDrawer(int position, Class<T> type) {
        ActivityController<MainActivity> main = App.main();
        tapRow(main.get(), R.id.lv_dm, position);
        return App.open(main.get(), type).get();
    }

    @Test
    public void lightIsTheDefaultTheme() {
        MainActivity main = App.main().get();
        assertEquals(true, light(main));
    }

    @Test
    public void darkChosenInSettingsIsTheThemeOfTheNextScreens() {
        AppPreferences settings = fromDrawer(3, AppPreferences.class);
        ListView items = settings.getListView();
        shadowOf(items).performItemClick(0);
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        // Picks the second entry of the dialog that the first settings item opened; the assertions
        // below expect every screen built after this choice to be non-light.
        shadowOf(choice.getListView()).performItemClick(1);
        // the pick posts the dialog's dismiss to a window traversal, which Robolectric does not run
        choice.dismiss();
        idle();

        assertEquals(false, light(App.main().get()));
        assertEquals(false, light(fromDrawer(4, About_app.class)));
    }

    @Test
    public void aboutShowsTheAppNameAndVersion() {
        About_app about = fromDrawer(4, About_app.class);
        assertEquals(about.getString(R.string.app_name), text(about, R.id.tv_name));
        assertEquals(about.getString(R.string.app_version), text(about, R.id.tv_version));
    }
}
