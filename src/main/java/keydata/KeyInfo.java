/*
 * A value type for one candidate entry, read by the candidate strip for its name and by the
 * controller when a candidate is chosen.
 */
package keydata;

/**
 * A candidate: the shown text, its pinyin (syllables split by '), how many input characters it
 * covers, and its word ids.
 */
public final class KeyInfo {
    /**
     * One shared zero-length array for candidates that have no word ids.
     */
    public static final int[] EMPTY = new int[0];

    public final String name;
    public final String text;
    public final int length;
    public final int[] wordIds;

    public KeyInfo(String name, String text, int length, int[] wordIds) {
        this.name = name;
        this.text = text;
        this.length = length;
        this.wordIds = wordIds;
    }
}
