/*
 * Opens the app's private preference file and keeps one editor for it; changes made through the
 * editor persist only after the caller commits or applies them.
 */
package helper;

import android.content.Context;
import android.content.SharedPreferences;

public class Session {

    public SharedPreferences pref;
    public SharedPreferences.Editor editor;

    public Session(Context context) {
        // Shared pref mode
        int PRIVATE_MODE = 0;

        // Shared pref file name
        String PREF_NAME = "HealthWatchSession";
        pref = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }
}
