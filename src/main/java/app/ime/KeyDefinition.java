package app.ime;

/**
 * A key description whose fields are all final and set once; the constructor does no checks on
 * label, output or weight.
 */
public final class KeyDefinition {
    public final int code;
    public final int flags;
    public final String label;
    public final String output;
    public final boolean sticky;
    public final int weight;

    public KeyDefinition(int code, int flags, String label, String output, boolean sticky, int weight) {
        this.code = code;
        this.flags = flags;
        this.label = label;
        this.output = output;
        this.sticky = sticky;
        this.weight = weight;
    }
}
