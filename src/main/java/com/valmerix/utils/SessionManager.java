/*
 * Opens the private SharedPreferences file named session once per instance and reads the token
 * from it on each getToken call, so a token written later by sign-in is seen without a new
 * instance.
 */
package com.valmerix.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in user's session, kept in the app's SharedPreferences. Signing in is not part of
 * this project: it writes the token under KEY_TOKEN.
 */
public class SessionManager {

    public static final String PREFS_NAME = "session";
    public static final String KEY_TOKEN = "token";

    private final SharedPreferences preferences;

    public SessionManager(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The session's token, empty when nobody is signed in.
     */
    public String getToken() {
        return preferences.getString(KEY_TOKEN, "");
    }
}
