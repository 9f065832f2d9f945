/*
 * Settings screen built from the preferences XML. The theme is applied before super.onCreate so
 * the window and the preference views both use it.
 */
package august.shopping.Prefs;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import august.shopping.R;

/**
 * The settings screen: the theme, light or dark, that every screen opens with.
 */
public class AppPreferences extends PreferenceActivity {

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ThemeHelper.applyTheme(this);
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
