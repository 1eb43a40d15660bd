/*
 * Keeps a list of strings as a JSON array under the key items in one of three private
 * SharedPreferences files, chosen by kind. The same prefs object is public, so other values can go
 * in that file too, as PageStack does.
 */
package store;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/** A list of texts kept in preferences: kind 0 the clipboard, 1 quick phrases, 2 the settings. */
public final class PhraseStore {
    private static final String[] NAMES = {"sime_clipboard", "sime_phrases", "sime_settings"};

    public final SharedPreferences prefs;

    public PhraseStore(Context context, int kind) {
        // Kind must be 0, 1 or 2, or NAMES throws an index error.
        prefs = context.getSharedPreferences(NAMES[kind], Context.MODE_PRIVATE);
    }

    public ArrayList<String> load() {
        ArrayList<String> out = new ArrayList<>();
        try {
            // A missing entry reads as [] and gives an empty list. On a JSON error the method
            // returns whatever it had read before the error.
            JSONArray array = new JSONArray(prefs.getString("items", "[]"));
            for (int i = 0; i < array.length(); i++) out.add(array.getString(i));
        } catch (JSONException ignored) {
        }
        return out;
    }

    public void save(List<String> items) {
        // The whole list replaces the stored one, and apply writes it in the background.
        prefs.edit().putString("items", new JSONArray(items).toString()).apply();
    }
}
