package keyboard;

import keyboard.ui.KeyEvent2;

/**
 * 不可变键定义。
 *
 * <h2>设计原则</h2>
 * <ul>
 *     <li><b>不可变</b>：通过构造后设置所有字段，构造后不可修改</li>
 * </ul>
 *
 * @see KeyBuilder
 * @see KeyRowBuilder
 */
public final class Key {
    /** 键标识文本 */
    public final String text;
    /** 无障碍描述 */
    public final String description;
    /** 键宽度缩放，默认 1.0 */
    public final float scale;

    /** 键类型，默认 1，占位键为 4 */
    public final int kind;

    /** 主动作，点击与按住连发时触发 */
    public final KeyEvent2 primaryEvent;
    /** 长按时触发的动作 */
    public final KeyEvent2 secondaryEvent;

    /** 按住时每 50ms 重复触发主动作 */
    public final boolean sticky;

    /** 附加标签 */
    public final String tag;

    /** 权重 */
    public final float weight;

    /** 序号 */
    public final int order;

    /**
     * 通过 KeyBuilder 构建键。
     */
    public Key(KeyBuilder b) {
        // Fields are copied, so reusing or editing the builder afterwards leaves this key
        // unchanged. Both events are shared references.
        this.text = b.text;
        this.description = b.description;
        this.scale = b.scale;
        this.kind = b.kind;
        this.primaryEvent = b.primaryEvent;
        this.secondaryEvent = b.secondaryEvent;
        this.sticky = b.sticky;
        this.tag = b.tag;
        this.weight = b.weight;
        this.order = b.order;
    }

    /**
     * 创建空白占位键。
     *
     * @param scale 占位符宽度缩放比例
     * @return 空白键（kind=4, text="", scale=指定值, description=null）
     */
    public static Key createSpacer(float scale) {
        // Only kind and scale change. Text stays empty, both events stay null, and weight and order
        // stay 0.
        KeyBuilder builder = new KeyBuilder();
        builder.kind = 4;
        builder.scale = scale;
        return new Key(builder);
    }

    /**
     * 创建 kind 为 2 的键的构建器。
     *
     * @param text 键标识文本
     * @return KeyBuilder
     */
    public static KeyBuilder newKey(String text, KeyEvent2 event) {
        KeyBuilder b = new KeyBuilder();
        b.text = text;
        // Kind 2 sets this key apart from newMoreKey, which keeps kind 1, the builder default.
        b.kind = 2;
        b.primaryEvent = event;
        return b;
    }

    /**
     * 各键盘共用的功能键：⌫（按住连发）、空格、换行、返回、符号。
     *
     * @return KeyBuilder，其他标签返回 null
     */
    public static KeyBuilder newFunctionKey(String text) {
        KeyEvent2 event;
        switch (text) {
            case "⌫":
                event = new KeyEvent2(6, '\0', null);
                break;
            case "空格":
                event = new KeyEvent2(4, ' ', null);
                break;
            case "换行":
                event = new KeyEvent2(5, '\n', null);
                break;
            case "返回":
                event = new KeyEvent2(10, '\0', null);
                break;
            case "符号":
                event = new KeyEvent2(9, '\0', null);
                break;
            default:
                return null;
        }
        KeyBuilder b = newKey(text, event);
        b.sticky = text.equals("⌫");
        return b;
    }

    public static KeyBuilder newMoreKey(String text, KeyEvent2 event) {
        KeyBuilder b = new KeyBuilder();
        b.text = text;
        b.kind = 1;
        b.primaryEvent = event;
        return b;
    }
}
