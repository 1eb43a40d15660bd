package app.ime;

/* Maps a ChineseLayout constant name to its ordinal plus one. */
public abstract class LayoutParser {

    /**
     * Returns 1, 2 or 3 for the three layout names. Null throws NullPointerException and any other
     * name throws IllegalArgumentException.
     */
    public static int parseLayout(String name) {
        if (name == null) throw new NullPointerException("Name is null");
        if (name.equals("QWERTY")) return 1;
        if (name.equals("T9")) return 2;
        if (name.equals("HANDWRITING")) return 3;
        throw new IllegalArgumentException("No enum constant com.shiyu.sime.ime.ChineseLayout.".concat(name));
    }
}
