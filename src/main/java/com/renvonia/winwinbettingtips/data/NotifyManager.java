/*
 * Saves a last-update date to the private SharedPreferences file "NotifyPref" under
 * KEY_LASTUPDATEDATE. The constructor opens the file and creates a single editor, which every
 * later call reuses. The value is stored as text, not as a number of milliseconds.
 */
package com.renvonia.winwinbettingtips.data;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;

public class NotifyManager {
    // Shared Preferences
    SharedPreferences pref;
    // Editor for Shared preferences
    SharedPreferences.Editor editor;
    // Context
    Context _context;
    // Shared pref mode
    int PRIVATE_MODE = Context.MODE_PRIVATE;
    // Sharedpref file name
    private static final String PREF_NAME = "NotifyPref";
    // All Shared Preferences Keys
    public static final String KEY_LASTUPDATEDATE = "LastUpdateDate";
    public NotifyManager(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }
    public void createLastUpdateDate(Date lastUpdateDate) {
        // Stored as Date.toString text (pattern "EEE MMM dd HH:mm:ss zzz yyyy"), so a reader must
        // parse that format; a null argument throws NullPointerException.
        editor.putString(KEY_LASTUPDATEDATE, lastUpdateDate.toString());
        // commit writes synchronously and returns success as a boolean, which this method ignores.
        editor.commit();
    }
}
