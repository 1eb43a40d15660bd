package keyboard;

import keyboard.ui.KeyEvent2;

/**
 * 键构建器。用于构建单个 {@link Key}。
 *
 * <h2>设计原则</h2>
 * <ul>
 *     <li><b>合理默认</b>：所有字段有合理默认值，只需设置需要自定义的字段</li>
 * </ul>
 *
 * @see Key
 * @see KeyRowBuilder
 */
public final class KeyBuilder {
    /**
     * The Key constructor copies these values, so later edits never reach keys already built.
     */
    public String text = "";
    public String description = null;
    public float scale = 1.0f;
    public int kind = 1;
    public KeyEvent2 primaryEvent = null;
    public KeyEvent2 secondaryEvent = null;
    public boolean sticky = false;
    public String tag = null;
    public float weight = 0;
    public int order = 0;
}
