/*
 * Maps the stored theme preference to one of two styles. Any value other than "dark", including a
 * missing one, gives the light AppTheme. setTheme only takes effect before views are inflated.
 */
package august.shopping.Prefs;

import android.app.Activity;
import android.preference.PreferenceManager;

import august.shopping.R;

public class ThemeHelper {

    /**
     * Sets the theme chosen in the settings screen ("theme": "light" by default, or "dark"). Every
     * screen calls it before its layout.
     */
    public static void applyTheme(Activity activity) {
        String theme = PreferenceManager.getDefaultSharedPreferences(activity).getString("theme", "light");
        activity.setTheme("dark".equals(theme) ? R.style.AppTheme_Dark : R.style.AppTheme);
    }
}
