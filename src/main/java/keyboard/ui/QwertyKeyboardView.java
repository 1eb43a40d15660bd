/*
 * Builds a four-row letter keyboard on a KeyboardView and keeps three state fields, mode, shifted
 * and active, which decide the key labels and how events are sent. Key presses and popup picks
 * reach dispatchKey through KeyEventForwarder, which also toggles shift. dispatchKey upper-cases
 * one letter while shifted, turns half-width punctuation into full-width in Chinese mode, and
 * passes everything else to the base class. Labels are updated by finding keys by tag after the
 * layout is set, so the refresh methods must run after any change to the state fields.
 */
package keyboard.ui;

import android.content.Context;
import android.widget.LinearLayout;

import app.ime.InputMode;
import java.util.ArrayList;
import java.util.HashMap;
import keyboard.Key;
import keyboard.KeyBuilder;
import keyboard.KeyButton;
import keyboard.KeyLayoutAdapter;
import keyboard.KeyRow;
import keyboard.KeyRowBuilder;
import keyboard.KeyRows;
import keyboard.KeyboardView;
import panel.RowFiller;

/**
 * QWERTY 字母键盘容器（中文 / 英文）。
 * <p>第 2 行为 9 个字母，左右各留半格空白；第 3 行字母两侧各留 0.25 格空白。</p>
 */
public final class QwertyKeyboardView extends KeyboardBaseView {

    /**
     * Starts in Chinese mode, so letter labels are uppercase and punctuation is converted until
     * setMode changes the mode.
     */
    public InputMode mode = InputMode.CHINESE;

    public final KeyboardView keyboard;

    /**
     * Only chooses the enter key label: 确定 when true and 换行 when false.
     */
    public boolean active = false;

    public boolean shifted = false;

    public QwertyKeyboardView(Context context) {
        super(context);
        keyboard = new KeyboardView(getContext(), theme);
        keyboard.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        keyboard.setOnKeyEmitListener(new KeyEventForwarder(this));

        KeyRows keyRows = new KeyRows();
        keyRows.offsetX = 0;
        keyRows.offsetY = 0;
        keyRows.spacingX = 3;
        keyRows.spacingY = 5;

        ArrayList<Key> rows0 = new ArrayList<Key>();
        for (int i = 0; i < 10; i++) {
            rows0.add(new Key(RowFiller.letter(RowFiller.row1Letters[i], RowFiller.row1Descriptions[i])));
        }
        keyRows.rows.add(new KeyRow(rows0, 1f));

        // 第 2 行左右各追加半格空白占位键 (Spacer)
        ArrayList<Key> row1Keys = new ArrayList<Key>();
        // Half-unit spacers at both ends give the nine-letter row the same width as the ten-key
        // top row: 0.5 + 9 + 0.5 = 10.
        row1Keys.add(Key.createSpacer(0.5f));
        for (int i = 0; i < 9; i++) {
            row1Keys.add(new Key(RowFiller.letter(RowFiller.row2Letters[i], RowFiller.row2Descriptions[i])));
        }
        row1Keys.add(Key.createSpacer(0.5f));
        keyRows.rows.add(new KeyRow(row1Keys, 1f));

        ArrayList<Key> row3 = new ArrayList<Key>();
        // shift 的副功能为撇号
        KeyBuilder shiftBuilder = Key.newKey("⇧", null);
        shiftBuilder.tag = "qwerty.shift";
        shiftBuilder.scale = 1.25f;
        // Shift has no primary event. Its secondary event is the same apostrophe event that action
        // 2 of KeyEventForwarder sends.
        shiftBuilder.weight = 16f;
        shiftBuilder.secondaryEvent = new KeyEvent2(3, '\'', null);
        row3.add(new Key(shiftBuilder));

        // 第 3 行左侧追加 0.25 格空白占位键
        row3.add(Key.createSpacer(0.25f));

        // The row adds up to 1.25 shift + 0.25 + 7 letters + 0.25 + 1.25 delete = 10 units,
        // matching the top row.
        for (int i = 0; i < 7; i++) {
            row3.add(new Key(RowFiller.letter(RowFiller.row3Letters[i], RowFiller.row3Descriptions[i])));
        }

        // 第 3 行右侧追加 0.25 格空白占位键
        row3.add(Key.createSpacer(0.25f));

        KeyBuilder del = Key.newKey("⌫", new KeyEvent2(6, '\0', null));
        del.scale = 1.25f;
        del.sticky = true;
        row3.add(new Key(del));
        keyRows.rows.add(new KeyRow(row3, 1f));

        KeyRowBuilder row4 = new KeyRowBuilder(0.95f);
        KeyBuilder symbolsBtn = Key.newKey("符号", new KeyEvent2(9, '\0', null));
        symbolsBtn.scale = 1.25f;
        symbolsBtn.weight = 14f;
        row4.addKey(symbolsBtn);

        KeyBuilder numberBtn = Key.newKey("123", new KeyEvent2(8, '\0', null));
        numberBtn.scale = 1.25f;
        numberBtn.weight = 14f;
        row4.addKey(numberBtn);

        KeyBuilder comma = Key.newMoreKey(",", KeyEvent2.ofText(","));
        comma.tag = "qwerty.comma";
        comma.weight = 15f;
        row4.addKey(comma);

        KeyBuilder space = Key.newMoreKey("", new KeyEvent2(4, ' ', null));
        space.scale = 3.0f;
        space.weight = 14f;
        // Space's secondary event carries the same code 11 as the primary event of the 中 key.
        space.secondaryEvent = new KeyEvent2(11, '\0', null);
        row4.addKey(space);

        KeyBuilder dot = Key.newMoreKey(".", KeyEvent2.ofText("."));
        dot.tag = "qwerty.period";
        dot.weight = 15f;
        row4.addKey(dot);

        KeyBuilder lang = Key.newKey("中", new KeyEvent2(11, '\0', null));
        lang.tag = "qwerty.lang";
        lang.scale = 1.25f;
        lang.weight = 14f;
        row4.addKey(lang);

        KeyBuilder enter = Key.newKey("换行", new KeyEvent2(5, '\n', null));
        enter.tag = "qwerty.enter";
        enter.scale = 1.25f;
        enter.weight = 14f;
        row4.addKey(enter);

        keyRows.addRow(row4);

        // Keys must be laid out before findKey can find them by tag, so the shift hookup and
        // refreshLabels come after setLayout.
        keyboard.setLayout(new KeyLayoutAdapter(keyRows));
        addView(keyboard);

        // shift 键挂载回调
        KeyButton shiftKeyBtn = keyboard.findKey("qwerty.shift");
        if (shiftKeyBtn != null) {
            // The shift key gets its own KeyEventForwarder, attached only if a key with the shift
            // tag was found.
            shiftKeyBtn.setListener(new KeyEventForwarder(this));
        }

        refreshLabels();
    }

    @Override
    public final void dispatchKey(KeyEvent2 event) {
        // shifted=true 时字母键输出大写，输出一次后退出 shift
        if (shifted && event.code == 1) {
            // Example: while shifted, an event with code 1 and 'a' is sent as code 1 with 'A'.
            // Shift then turns off after this one letter, and the labels are refreshed.
            char upper = Character.toUpperCase(event.ch);
            super.dispatchKey(new KeyEvent2(1, upper, null));
            shifted = false;
            refreshLetters();
            return;
        }

        // 中文模式下：半角标点通过 text 字段携带，投递前换成全角
        if (mode == InputMode.CHINESE && event.code == 12) {
            String ascii = event.text;
            if (ascii != null) {
                String cjk = fullWidthPunctuation.get(ascii);
                if (cjk != null) {
                    // 构造一个新的 text 事件递交 super
                    super.dispatchKey(KeyEvent2.ofText(cjk));
                    return;
                }
            }
        }

        super.dispatchKey(event);
    }

    /** 半角 → 全角映射（中文键盘标点规则）。 */
    public static final HashMap<String, String> fullWidthPunctuation = new HashMap<>();
    static {
        fullWidthPunctuation.put(",", "，");
        fullWidthPunctuation.put(".", "。");
        fullWidthPunctuation.put(":", "：");
        fullWidthPunctuation.put(";", "；");
        fullWidthPunctuation.put("(", "（");
        fullWidthPunctuation.put(")", "）");
        fullWidthPunctuation.put("\"", "“");
        fullWidthPunctuation.put("?", "？");
        fullWidthPunctuation.put("!", "！");
    }

    /**
     * Letters with no key under the tag qwerty.letter.<letter> are skipped. The upper flag selects
     * the uppercase label.
     */
    public final void updateLetterLabels(String[] letters, boolean upper) {
        for (String letter : letters) {
            KeyButton btn = keyboard.findKey("qwerty.letter." + letter);
            if (btn != null) {
                btn.setLabel(upper ? letter.toUpperCase() : letter);
            }
        }
    }

    public final void refreshLabels() {
        refreshLetters();
        refreshShift();

        KeyButton langBtn = keyboard.findKey("qwerty.lang");
        if (langBtn != null) {
            langBtn.setLabel(mode == InputMode.CHINESE ? "中" : "EN");
        }
        KeyButton enterBtn = keyboard.findKey("qwerty.enter");
        if (enterBtn != null) {
            enterBtn.setLabel(active ? "确定" : "换行");
        }
        boolean chinese = mode == InputMode.CHINESE;
        KeyButton comma = keyboard.findKey("qwerty.comma");
        if (comma != null) {
            comma.setLabel(chinese ? "，" : ",");
        }
        KeyButton period = keyboard.findKey("qwerty.period");
        if (period != null) {
            period.setLabel(chinese ? "。" : ".");
        }
    }

    public final void refreshLetters() {
        // Chinese mode always shows uppercase labels, while English mode shows uppercase only
        // while shifted.
        boolean upper = mode == InputMode.CHINESE || shifted;
        updateLetterLabels(RowFiller.row1Letters, upper);
        updateLetterLabels(RowFiller.row2Letters, upper);
        updateLetterLabels(RowFiller.row3Letters, upper);
        refreshShift();
    }

    /**
     * Sets the label on each call and uses the highlight to show shift. The apostrophe hint
     * appears only in Chinese mode.
     */
    public final void refreshShift() {
        KeyButton shiftBtn = keyboard.findKey("qwerty.shift");
        if (shiftBtn == null) return;
        shiftBtn.setLabel("⇧");
        shiftBtn.setHighlighted(shifted);
        // 中文模式：顶角角标 "'"（撇号）
        // 英文模式：不显示角标
        shiftBtn.setHintLabel(mode == InputMode.CHINESE ? "'" : null);
    }

    /**
     * Changing active refreshes only the enter label and the shift key, not the letter or
     * punctuation labels.
     */
    public void setActive(boolean enabled) {
        this.active = enabled;
        KeyButton enterBtn = keyboard.findKey("qwerty.enter");
        if (enterBtn != null) {
            enterBtn.setLabel(active ? "确定" : "换行");
        }
        refreshShift();
    }

    public void setMode(InputMode newMode) {
        this.mode = newMode;
        // Only English clears shift. Switching to any other mode keeps the current shifted value.
        if (newMode == InputMode.ENGLISH) {
            // 进入英文模式清除 shift
            shifted = false;
        }
        refreshLabels();
    }

}
