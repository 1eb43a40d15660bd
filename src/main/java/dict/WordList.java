/*
 * Converts a run of word ids to traditional text, all or nothing, from an array that starts empty.
 */
package dict;

/** Traditional forms by word id; an empty entry means the word is the same in both. */
public final class WordList {
    public volatile String[] entries = new String[0];

    /** The traditional forms of the ids joined, or name when an id has none or there are no ids. */
    public String convert(int[] ids, String name) {
        // Read once, so a concurrent replacement cannot mix two arrays in one call.
        String[] forms = entries;
        if (ids == null || ids.length == 0) return name;
        StringBuilder out = new StringBuilder();
        for (int id : ids) {
            if (id < 0 || id >= forms.length || forms[id].isEmpty()) return name;
            out.append(forms[id]);
        }
        return out.toString();
    }
}
