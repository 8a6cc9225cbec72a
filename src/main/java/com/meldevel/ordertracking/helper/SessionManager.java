package com.meldevel.ordertracking.helper;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import com.meldevel.ordertracking.LoginActivity;

import java.util.HashMap;

/**
 * Wraps the "OrderTrackingPref" shared preferences, which hold the login flag, user name, email
 * and selected warehouse.
 */
public class SessionManager {

    // Shared Preferences
    SharedPreferences pref;

    /**
     * One editor is made per instance and reused by every write method; each write ends with
     * commit, which saves synchronously.
     */
    SharedPreferences.Editor editor;
    Context _context;

    // Shared pref mode
    int PRIVATE_MODE = Context.MODE_PRIVATE;

    // Shared preferences file name
    private static final String PREF_NAME = "OrderTrackingPref";

    /**
     * A missing key reads as false, so a fresh install counts as logged out.
     */
    private static final String IS_LOGIN = "IsLoggedIn";

    public static final String KEY_NAME = "name";
    public static final String KEY_EMAIL = "email";
    public static final String KEY_WAREHOUSE = "warehouse";

    // Constructor
    public SessionManager(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    public void storeWarehouse(String WarehouseName) {
        editor.putString(KEY_WAREHOUSE, WarehouseName);
        editor.commit();
    }

    /**
     * Returns an empty string when no warehouse has been stored.
     */
    public String getWarehous() {
        String name = pref.getString(KEY_WAREHOUSE, "");
        return name;
    }

    public void createLoginSession(String name, String email) {
        // Storing login value as TRUE
        editor.putBoolean(IS_LOGIN, true);
        // Storing name in pref
        editor.putString(KEY_NAME, name);
        // Storing email in pref
        editor.putString(KEY_EMAIL, email);
        // commit changes
        editor.commit();
    }

    /**
     * Updates name and email but leaves the login flag as it is.
     */
    public void putUserName(String name, String email) {
        // Storing name in pref
        editor.putString(KEY_NAME, name);
        // Storing email in pref
        editor.putString(KEY_EMAIL, email);
        // commit changes
        editor.commit();
    }

    /**
     * Starts LoginActivity only when the flag is false; the caller keeps running either way.
     */
    public void checkLogin() {
        // Check login status
        if (!this.isLoggedIn()) {
            // user is not logged in redirect him to Login Activity
            Intent i = new Intent(_context, LoginActivity.class);
            // Closing all the Activities
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Add new Flag to start new Activity
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Staring Login Activity
            _context.startActivity(i);
        }
    }

    /**
     * A value is null when it was never stored.
     */
    public HashMap<String, String> getUserDetails() {
        HashMap<String, String> user = new HashMap<String, String>();
        user.put(KEY_NAME, pref.getString(KEY_NAME, null));
        user.put(KEY_EMAIL, pref.getString(KEY_EMAIL, null));
        return user;
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TASK needs API 11, hence the annotation.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void logoutUser() {
        // This removes every key, the warehouse too; nothing changes on disk until the commit
        // below.
        editor.clear();
        editor.commit();
        // NEW_TASK is needed when _context is not an Activity, such as the application context.
        Intent i = new Intent(_context, LoginActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // Add new Flag to start new Activity
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Staring Login Activity
        _context.startActivity(i);
    }

    // Get Login State
    public boolean isLoggedIn() {
        return pref.getBoolean(IS_LOGIN, false);
    }

}
