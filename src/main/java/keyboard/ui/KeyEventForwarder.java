/*
 * Relays keyboard callbacks to a QwertyKeyboardView. Action 1 flips its shift state and relabels
 * the letters, action 2 sends an apostrophe event only in Chinese mode, and popup selections go
 * unchanged through the panel's dispatchKey.
 */
package keyboard.ui;

import app.ime.InputMode;
import keyboard.Key;
import keyboard.KeyActionListener;
import keyboard.PopupListener;

/**
 * 键事件转发器：把按键动作与弹出菜单选择转发给字母面板。
 */
public final class KeyEventForwarder implements PopupListener, KeyActionListener {

    public final QwertyKeyboardView panel;

    public KeyEventForwarder(QwertyKeyboardView panel) {
        this.panel = panel;
    }

    @Override
    public void onKeyAction(Key key, int action) {
        if (action == 1) {
            // 切换 shift 大小写
            panel.shifted = !panel.shifted;
            // Relabels the letters and the shift key to match the new shift state.
            panel.refreshLetters();
        } else if (action == 2) {
            // 中文模式下输出撇号
            if (panel.mode == InputMode.CHINESE) {
                panel.dispatchKey(new KeyEvent2(3, '\'', null));
            }
        }
    }

    @Override
    public void onSelect(KeyEvent2 event) {
        // 菜单项选择直接派发
        panel.dispatchKey(event);
    }
}
