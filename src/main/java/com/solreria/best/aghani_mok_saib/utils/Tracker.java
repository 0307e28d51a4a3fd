package com.solreria.best.aghani_mok_saib.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers the position of the category opened last, so that the home list returns there.
 */
public class Tracker {
    private final SharedPreferences preferences;

    public Tracker(Context context) {
        preferences = context.getSharedPreferences("tracker", Context.MODE_PRIVATE);
    }

    public void trackCategory(int position) {
        preferences.edit().putInt("category_position", position).apply();
    }

    public int getCategoryPosition() {
        return preferences.getInt("category_position", 0);
    }
}
