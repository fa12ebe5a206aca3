package com.zallalio.inspeccionests.application;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's preferences, kept in one SharedPreferences file. Getters and setters are static and
 * use the context of the most recent instance; activities build it in their field initialisers,
 * before onCreate, so nothing is read here in the constructor.
 */
public class SPClass {

    private static Context context;

    public SPClass(Context context) {
        SPClass.context = context;
    }

    private static SharedPreferences preferences() {
        return context.getSharedPreferences("InspeccionesTS", Context.MODE_PRIVATE);
    }

    /**
     * A missing key reads 0.
     */
    public static int intGetSP(String key) {
        return preferences().getInt(key, 0);
    }

    /**
     * A missing key reads "ND" (no data), the word FunctionsApp.isOnlineConnection expects.
     */
    public static String strGetSP(String key) {
        return preferences().getString(key, "ND");
    }

    public static boolean boolGetSP(String key) {
        return preferences().getBoolean(key, false);
    }

    public static void intSetSP(String key, int value) {
        preferences().edit().putInt(key, value).apply();
    }

    public static void strSetSP(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }

    public static void boolSetSP(String key, boolean value) {
        preferences().edit().putBoolean(key, value).apply();
    }

    public static void deleteSP(String key) {
        preferences().edit().remove(key).apply();
    }
}
